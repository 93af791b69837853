package com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.UserData;

/**
 * Reply of the contacts service's user and device lists: {"code", "msg", "data": {"list": [...]}}.
 * data starts as an empty UserData, so getData().getList() is a list until data is replaced.
 */
public class GetUserResponse extends BaseResponse {
    private UserData data = new UserData();

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
