/*
 * Response for a URL check with a token, a URL, a proxy flag and a proxy cache value; there are no
 * setters, so unset fields read as null, false or 0.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

public class CheckUrlResponse extends ApiResponse {
    private String token;
    private String url;
    private boolean proxy; //是否代理
    private int cache; //代理缓存

    public String getUrl() {
        return url;
    }

    public int getCache() {
        return cache;
    }

    public String getToken() {
        return token;
    }

    public boolean isProxy() {
        return proxy;
    }
}
