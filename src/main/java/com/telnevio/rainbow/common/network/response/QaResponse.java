/*
 * Response to a Qa request holding a message list, which is null until the field is filled.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.Msg;

import java.util.ArrayList;

public class QaResponse extends ApiResponse {
    private ArrayList<Msg> messages;

    public ArrayList<Msg> getMessages() {
        return messages;
    }
}
