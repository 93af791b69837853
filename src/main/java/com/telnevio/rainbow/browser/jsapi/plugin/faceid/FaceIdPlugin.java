/*
 * Runs the two Face ID actions through OcrSdk and answers the page once. exec stores the page
 * callback, makes this plugin the SDK's listener, and starts the capture. The SDK's card and face
 * results both go into onResult, which answers the stored callback and then clears it. Only one
 * callback is held, so a second call before the first is answered takes its place. The other
 * listener methods do nothing.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.faceid;

import android.content.Context;
import android.support.v7.OcrListener;
import android.support.v7.OcrSdk;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.RainbowPluginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Face ID checks through the app's capture screens (OcrSdk):
 * faceIdIDCardQuality({bizInfo, ocrUrl, ocrMode}) captures an ID card and has the server check and
 * read it; faceIdLiveness({bizInfo, afrUrl}) runs the live face check (blink / open mouth) against
 * the server. The server's answer goes to the page: as the result object on success, as
 * {errcode, errmsg} on failure (CANCEL's code when the user backs out).
 */
public class FaceIdPlugin extends BasePlugin implements OcrListener {
    /**
     * Statuses reported by the SDK; any status other than these two is answered as an error.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_CANCEL = 2;

    private BaseCallback callback;

    public FaceIdPlugin(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean exec(String action, JSONArray args, BaseCallback callback) throws JSONException {
        if (action.equals(RainbowPluginManager.CMD.FACEID_IDCARD_QUALITY.toString())) {
            JSONObject params = args.getJSONObject(0);
            this.callback = callback;
            OcrSdk sdk = OcrSdk.getInstance();
            sdk.setListener(this);
            // ocrMode is 0 when absent; a missing ocrUrl or bizInfo makes exec throw JSONException
            // before the SDK is started.
            sdk.startRecognizeCard(params.getString("ocrUrl"), params.getString("bizInfo"), params.optInt("ocrMode", 0));
        } else if (action.equals(RainbowPluginManager.CMD.FACEID_LIVENESS.toString())) {
            JSONObject params = args.getJSONObject(0);
            this.callback = callback;
            OcrSdk sdk = OcrSdk.getInstance();
            sdk.setListener(this);
            sdk.startRegisterFace(params.getString("afrUrl"), params.getString("bizInfo"));
        } else {
            // Actions other than the two Face ID ones are left to the base plugin.
            return super.exec(action, args, callback);
        }
        return true;
    }

    private void onResult(int status, String response) {
        // No callback means no call is pending or it has already been answered, so the result is
        // dropped.
        if (callback == null) {
            return;
        }
        if (status == STATUS_SUCCESS) {
            try {
                // The server's answer is sent as a JSON object, or as the raw string when it does
                // not parse.
                callback.success(new JSONObject(response));
            } catch (JSONException e) {
                callback.success(response);
            }
        } else {
            JSONObject error = new JSONObject();
            try {
                // Status 2 maps to CANCEL's code, and any other non-zero status (1, for example)
                // to ERROR's.
                error.put("errcode", status == STATUS_CANCEL ? ApiConfig.Status.CANCEL.getCode() : ApiConfig.Status.ERROR.getCode());
                error.put("errmsg", response);
            } catch (JSONException e) {
                // If the error object cannot be built, the page gets the bare response string
                // instead.
                callback.error(response);
                return;
            }
            callback.error(error, status == STATUS_CANCEL ? ApiConfig.Status.CANCEL : ApiConfig.Status.ERROR);
        }
        // Cleared after a success or a structured error, so a later SDK result does not answer
        // this call again.
        callback = null;
    }

    @Override
    public void onRecognizeCard(int status, String response) {
        onResult(status, response);
    }

    @Override
    public void onRegisterFace(int status, String response) {
        onResult(status, response);
    }

    /**
     * Results of SDK features this plugin never starts.
     */
    @Override
    public void onTakePhoto(int status, String response) {
    }

    @Override
    public void onTakePhotos(int status, String response) {
    }

    @Override
    public void onChooseImages(int status, String response) {
    }

    @Override
    public void onCompareFace(int status, String response) {
    }
}
