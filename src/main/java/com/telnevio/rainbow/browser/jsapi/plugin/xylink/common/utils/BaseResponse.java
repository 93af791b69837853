package com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils;

/**
 * Common reply of the meeting and contacts services (GlobalConfig.meetingUrl): code 0 on success,
 * any other code with msg telling why (e.g. 200003: the control password is needed).
 */
public class BaseResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
