package com.telnevio.rainbow.cordova.a;

import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;

import org.apache.cordova.CallbackContext;

/**
 * The callback of a share: answers either a Cordova call (CallbackContext) or a JS API call of the
 * in-app browser (BaseCallback), so ShareToWXPlugin serves both. a = success, b = error.
 */
public class a_2 {
    private CallbackContext callbackContext;
    private BaseCallback baseCallback;

    public a_2(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public a_2(BaseCallback baseCallback) {
        this.baseCallback = baseCallback;
    }

    public void a(String message) {
        if (callbackContext != null) {
            callbackContext.success(message);
        } else if (baseCallback != null) {
            baseCallback.success(message);
        }
    }

    public void b(String message) {
        if (callbackContext != null) {
            callbackContext.error(message);
        } else if (baseCallback != null) {
            baseCallback.error(message);
        }
    }
}
