package com.telnevio.pontos.jssdk;

import org.json.JSONArray;

/**
 * The browser side of the bridge: runs a call and hands results back to the page's callbacks.
 */
public interface JssdkCallback extends InAppCookieManager {
    void jsSuccessCallback(String callbackId, Object message, boolean keepCallback);

    void jsErrorCallback(String callbackId, ApiConfig.Status status, Object message, boolean keepCallback);

    void execJsapi(String service, String action, String callbackId, JSONArray args);
}
