/*
 * Login response with a user id, a login id, a boxed date that may be null and an sms_enable value
 * defaulting to 0; all are read through getters only.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

public class LoginResponse extends ApiResponse {

    private String uid;
    private String loginId;
    private Long date;
    private int sms_enable = 0;

    public LoginResponse() {
    }

    public String getUid() {
        return uid;
    }

    public String getLoginId() {
        return loginId;
    }

    public Long getDate() {
        return date;
    }

    public int getSmsEnable() {
        return sms_enable;
    }
}
