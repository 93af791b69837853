/*
 * Wraps a dialog and a callback id so a plugin can send success or error results back to the page
 * script. Every overload funnels into one of three methods, which forward to the dialog's
 * jsSuccessCallback or jsErrorCallback and pass isKeep through unchanged. When no dialog is set,
 * the result is only logged.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.common;

import android.util.Log;

import com.telnevio.rainbow.cordova.inappbrowser.InAppBrowserDialog;
import com.telnevio.rainbow.cordova.inappbrowser.api.Config.Status;

import org.json.JSONObject;

public class BaseCallback {
    private InAppBrowserDialog inAppBrowserDialog;
    private String callbackId;

    public BaseCallback(InAppBrowserDialog inAppBrowserDialog,
            String callbackId) {
        this.inAppBrowserDialog = inAppBrowserDialog;
        this.callbackId = callbackId;
    }

    /**
     * Requires both the dialog and the id; the send methods check only the dialog, so a null id is
     * still forwarded.
     */
    public boolean isAvailable() {
        return inAppBrowserDialog != null && callbackId != null;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void success(String message) {
        this.success(message, false);
    }

    /**
     * isKeep goes to the dialog unchanged; the overloads that omit it pass false.
     */
    public void success(String message, boolean isKeep) {
        if (inAppBrowserDialog != null) {
            inAppBrowserDialog.jsSuccessCallback(callbackId, message, isKeep);
        } else {
            Log.d(getClass().getName(), "a result not upload");
        }
    }

    public void success(JSONObject message) {
        this.success(message, false);
    }

    /**
     * The object is sent as its JSON text through toString.
     */
    public void success(JSONObject message, boolean isKeep) {
        this.success(message.toString(), isKeep);
    }

    public void error(String message) {
        this.error(message, false);
    }

    /**
     * Without an explicit status the error is tagged Status.ERROR, code 9.
     */
    public void error(String message, boolean isKeep) {
        this.error(message, Status.ERROR, isKeep);
    }

    public void error(String message, Status code) {
        this.error(message, code, false);
    }

    /**
     * The message is wrapped by formatError, so the dialog receives JSON text rather than the raw
     * string.
     */
    public void error(String message, Status code, boolean isKeep) {
        if (inAppBrowserDialog != null) {
            inAppBrowserDialog.jsErrorCallback(callbackId, code,
                    formatError(message, code.getCode()), isKeep);
        } else {
            Log.d(getClass().getName(), "a result not upload");
        }
    }

    public void error(JSONObject message) {
        this.error(message, false);
    }

    public void error(JSONObject message, boolean isKeep) {
        this.error(message, Status.ERROR, isKeep);
    }

    public void error(JSONObject message, Status code) {
        this.error(message, code, false);
    }

    /**
     * Unlike the String form, the object is passed as it is, without the msg/code wrapper; the
     * code travels only as the separate Status argument.
     */
    public void error(JSONObject message, Status code, boolean isKeep) {
        if (inAppBrowserDialog != null) {
            inAppBrowserDialog.jsErrorCallback(callbackId, code, message,
                    isKeep);
        } else {
            Log.d(getClass().getName(), "a result not upload");
        }
    }

    public void error(Status code) {
        error(code, false);
    }

    /**
     * Uses the status's own message, so error(INVALID_ACTION) sends {"msg":"Invalid
     * action","code":7}.
     */
    public void error(Status code, boolean isKeep) {
        error(code.toString(), code, isKeep);
    }

    /**
     * JSONObject.quote escapes the message. A null message becomes the text "null" through
     * String.valueOf, so with ERROR the result is {"msg":"null","code":9}.
     */
    private String formatError(String message, int code) {
        return "{\"msg\":" + JSONObject.quote(String.valueOf(message)) + ",\"code\":" + code + "}";
    }
}
