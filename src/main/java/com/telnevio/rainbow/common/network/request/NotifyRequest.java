/*
 * Groups the user, login and device ids for a notify call; the fields are only set here and stay
 * null until set.
 */
package com.telnevio.rainbow.common.network.request;

public class NotifyRequest {
    private String uid;
    private String loginId;
    private String device_id;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }
}
