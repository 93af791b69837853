package com.telnevio.pontos.jssdk.jsprompt;

import org.json.JSONArray;

/**
 * Sees each page call before it reaches a plugin manager. Returning false stops the call there; the
 * interceptor then answers the prompt itself if it wants to.
 */
public interface Interceptor {
    boolean intercept(String service, String action, String callbackId, JSONArray args, Result result);
}
