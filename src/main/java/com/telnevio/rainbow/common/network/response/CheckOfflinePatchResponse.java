/*
 * Response listing offline patches to download; the class never assigns the list, so getPatches
 * yields null until the field is filled.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.OfflinePatchToDownload;

import java.util.ArrayList;

public class CheckOfflinePatchResponse extends ApiResponse {
    private ArrayList<OfflinePatchToDownload> patches;

    public ArrayList<OfflinePatchToDownload> getPatches() {
        return patches;
    }
}
