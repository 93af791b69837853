/*
 * Holds the ParticipantItem list that RetrofitHttpClient.getParticipants decodes. The constructor
 * starts data as an empty list, so a reply without a data key still yields a list instead of null.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.ParticipantItem;

import java.util.ArrayList;

public class GetParticipantResponse extends BaseResponse {
    private ArrayList<ParticipantItem> data;

    public GetParticipantResponse(){
        data = new ArrayList<ParticipantItem>();
    }
    public ArrayList<ParticipantItem> getData() {
        return data;
    }

    public void setData(ArrayList<ParticipantItem> data) {
        this.data = data;
    }
}
