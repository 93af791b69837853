/*
 * Receives a parsed JSON object on success, or an argument-less error signal.
 */
package android.support.v7;

import org.json.JSONObject;

public interface JsonCallback {
    void onSuccess(JSONObject json);
    void onError();
}
