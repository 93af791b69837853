package com.telnevio.rainbow.cordova.sharetowx;

import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;

import org.apache.cordova.CallbackContext;

/**
 * The callback of a share: answers either a Cordova call (CallbackContext) or a JS API call of the
 * in-app browser (BaseCallback), so ShareToWXPlugin serves both.
 */
public class ShareCallback {
    private CallbackContext callbackContext;
    private BaseCallback baseCallback;

    public ShareCallback(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public ShareCallback(BaseCallback baseCallback) {
        this.baseCallback = baseCallback;
    }

    public void success(String message) {
        if (callbackContext != null) {
            callbackContext.success(message);
        } else if (baseCallback != null) {
            baseCallback.success(message);
        }
    }

    public void error(String message) {
        if (callbackContext != null) {
            callbackContext.error(message);
        } else if (baseCallback != null) {
            baseCallback.error(message);
        }
    }
}
