/*
 * Launches the QR scanning activity and relays its result to the caller. The pending callback is
 * held in a static field, so only one result can be waiting at a time across all instances. The
 * static onActivityResult delivers that result.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mining.app.zxing.MipcaActivityCapture;
import com.telnevio.rainbow.cordova.inappbrowser.api.Config;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BasePluginImp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodePlugin extends BasePluginImp {
    private static BaseCallback callback = null;

    public QRCodePlugin(Context context) {
        super(context);
    }

    /**
     * A needResult other than 1 gets an empty success at once, and a needResult of 1 stores the
     * callback for the scan result. Without the key, the caller gets no answer. The scanner starts
     * in every case.
     */
    private void scanQRCode(JSONObject obj, BaseCallback callback) throws JSONException {
        if (obj.has("needResult")) {
            if (obj.getInt("needResult") != 1) {
                callback.success(new JSONObject());
            } else {
                QRCodePlugin.callback = callback;
            }
        }
        if (obj.has("scanType")) {
            obj.getJSONArray("scanType");
        }
        scan();
    }

    /**
     * ctx must be an Activity, since it is cast to start the scanner for a result.
     */
    private void scan() {
        Intent intent = new Intent(ctx, MipcaActivityCapture.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ((Activity) ctx).startActivityForResult(intent, 195543263);
    }

    /**
     * Takes and clears the stored callback first, so a second result is ignored. A resultCode of
     * -1 (Activity.RESULT_OK) sends the result extra as resultStr, and 0 (RESULT_CANCELED) sends
     * an error with that code. Any other code gets a plain error.
     */
    public static void onActivityResult(int resultCode, Intent data) {
        BaseCallback _callback = callback;
        callback = null;
        if (_callback != null) {
            if (resultCode == -1) {
                JSONObject j = new JSONObject();
                try {
                    j.put("resultStr", data.getStringExtra("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                _callback.success(j);
            } else if (resultCode == 0) {
                JSONObject j = new JSONObject();
                try {
                    j.put("msg", "用户取消");
                    j.put("code", resultCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                _callback.error(j);
            } else {
                _callback.error("Unexpected error");
            }
        }
    }

    @Override
    public boolean exec(String action, JSONArray arguments, BaseCallback callback) throws JSONException {
        boolean isHandle = true;
        if (action.equals(Config.CMD.SCAN_QR_CODE.toString())) {
            scanQRCode(arguments.getJSONObject(0), callback);
        } else {
            isHandle = super.exec(action, arguments, callback);
        }
        return isHandle;
    }
}
