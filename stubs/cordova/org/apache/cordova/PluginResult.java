/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): the result of a plugin call, sent
 * back to the page's script (status code, message as JSON, whether the callback stays open).
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    private final int status;
    private final String encodedMessage;
    private boolean keepCallback = false;

    /**
     * The status codes that cordova.js hands to the callbacks (ordinal = code).
     */
    public enum Status {
        NO_RESULT,
        OK,
        CLASS_NOT_FOUND_EXCEPTION,
        ILLEGAL_ACCESS_EXCEPTION,
        INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION,
        IO_EXCEPTION,
        INVALID_ACTION,
        JSON_EXCEPTION,
        ERROR
    }

    public PluginResult(Status status) {
        this(status, status.name());
    }

    public PluginResult(Status status, String message) {
        this.status = status.ordinal();
        this.encodedMessage = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONArray message) {
        this.status = status.ordinal();
        this.encodedMessage = message.toString();
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status.ordinal();
        this.encodedMessage = message.toString();
    }

    public void setKeepCallback(boolean b) {
        this.keepCallback = b;
    }

    /**
     * The message as a JavaScript expression (JSON).
     */
    public String getMessage() {
        return encodedMessage;
    }

    public boolean getKeepCallback() {
        return this.keepCallback;
    }

    /**
     * The statement that hands this result to the page's callback with the given id; null for an
     * empty result that keeps the callback open (nothing to tell the page).
     */
    String toCallbackJs(String callbackId) {
        if (status == Status.NO_RESULT.ordinal() && keepCallback) {
            return null;
        }
        boolean success = status == Status.OK.ordinal() || status == Status.NO_RESULT.ordinal();
        return "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + status + ",[" + encodedMessage + "]," + keepCallback + ");";
    }
}
