/*
 * Carries the UserItem list returned by getRecordUsers. The field starts as an empty list, and
 * setData or a decoded value replaces it.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.UserItem;

import java.util.ArrayList;

public class GetRecordUserResponse extends BaseResponse {

    private ArrayList<UserItem> data = new ArrayList<UserItem>();

    public ArrayList<UserItem> getData() {
        return data;
    }

    public void setData(ArrayList<UserItem> data) {
        this.data = data;
    }

}
