package com.telnevio.rainbow.common.network.request;

/**
 * Body of /login. Setters only; the password is sent as its MD5 hex digest. ApiClient's
 * interceptor reads "username" from this body while the session has no user yet.
 */
public class LoginRequest {
    private String username;
    private String password;
    private String device_id;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }
}
