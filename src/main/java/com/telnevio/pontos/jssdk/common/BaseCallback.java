/*
 * Binds a JssdkCallback to one callbackId so a plugin can answer a page call. Every overload ends
 * in jsSuccessCallback or jsErrorCallback, with isKeep defaulting to false and the status to
 * Status.ERROR. Text errors are wrapped by formatError into a JSON object, while JSONObject errors
 * are passed unchanged. With a null JssdkCallback each result is only logged.
 */
package com.telnevio.pontos.jssdk.common;

import android.util.Log;

import com.telnevio.pontos.jssdk.ApiConfig.Status;
import com.telnevio.pontos.jssdk.JssdkCallback;

import org.json.JSONObject;

/**
 * Sends a plugin's results to the page callback named callbackId. isKeep keeps the page callback
 * for further results (progress, events).
 */
public class BaseCallback {
    /**
     * May be null; every result then goes to the debug log instead of the page.
     */
    private final JssdkCallback jssdkCallback;
    private final String callbackId;

    public BaseCallback(JssdkCallback jssdkCallback, String callbackId) {
        this.jssdkCallback = jssdkCallback;
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void success(String message) {
        success(message, false);
    }

    public void success(String message, boolean isKeep) {
        if (jssdkCallback != null) {
            jssdkCallback.jsSuccessCallback(callbackId, message, isKeep);
        } else {
            Log.d(getClass().getName(), "a result not upload");
        }
    }

    public void success(JSONObject message) {
        success(message, false);
    }

    public void success(JSONObject message, boolean isKeep) {
        if (jssdkCallback != null) {
            jssdkCallback.jsSuccessCallback(callbackId, message, isKeep);
        } else {
            Log.d(getClass().getName(), "a result not upload");
        }
    }

    public void error(String message) {
        error(message, false);
    }

    public void error(String message, boolean isKeep) {
        // A text error given without a status is sent as Status.ERROR.
        error(message, Status.ERROR, isKeep);
    }

    public void error(String message, Status code) {
        error(message, code, false);
    }

    /**
     * A text message goes out as {"msg": message, "code": status code}.
     */
    public void error(String message, Status code, boolean isKeep) {
        if (jssdkCallback != null) {
            // E.g. error("timeout", Status.ERROR) sends {"msg":"timeout","code":ERROR's code}
            // along with the status.
            jssdkCallback.jsErrorCallback(callbackId, code, formatError(message, code.getCode()), isKeep);
        } else {
            Log.d(getClass().getName(), "a result not upload");
        }
    }

    public void error(JSONObject message) {
        error(message, Status.ERROR, false);
    }

    public void error(JSONObject message, boolean isKeep) {
        error(message, Status.ERROR, isKeep);
    }

    public void error(JSONObject message, Status code) {
        error(message, code, false);
    }

    public void error(JSONObject message, Status code, boolean isKeep) {
        if (jssdkCallback != null) {
            // Unlike the text overloads, the object is sent as given, with no msg or code keys
            // added.
            jssdkCallback.jsErrorCallback(callbackId, code, message, isKeep);
        } else {
            Log.d(getClass().getName(), "a result not upload");
        }
    }

    public void error(Status code) {
        error(code, false);
    }

    /**
     * The status's own text is the message, e.g. {"msg":"JSON error","code":8}.
     */
    public void error(Status code, boolean isKeep) {
        error(code.toString(), code, isKeep);
    }

    private JSONObject formatError(String message, int code) {
        JSONObject error = new JSONObject();
        try {
            // String.valueOf turns a null message into the text "null" rather than dropping the
            // key; a failed put is logged and the partly filled object is still returned.
            error.put("msg", String.valueOf(message));
            error.put("code", code);
        } catch (Exception e) {
            Log.w(getClass().getName(), e.toString());
        }
        return error;
    }
}
