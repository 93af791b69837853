package com.telnevio.rainbow.browser.jsapi.plugin;

import android.app.Activity;
import android.content.Context;
import android.support.v7.ResultListener;
import android.support.v7.NavigationHelper;

import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodePlugin extends BasePlugin {

    private BaseCallback callback = null;

    public QRCodePlugin(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean exec(String action, JSONArray data, BaseCallback callback) throws JSONException {
        if (action.equals(RainbowPluginManager.CMD.SCAN_QR_CODE.toString())) {
            scanQRCode(data.getJSONObject(0), callback);
        } else {
            return super.exec(action, data, callback);
        }
        return true;
    }

    /**
     * 扫描二维码
     */
    private void scanQRCode(JSONObject param, BaseCallback callback) throws JSONException {
        // needResult == 1 keeps the callback for the scan result. Any other value answers at once
        // with an empty object. Without needResult nothing is answered here, and in every case the
        // scan still starts. Only this call's callback is kept.
        this.callback = null;
        if (param.has("needResult")) {
            int codenum = param.getInt("needResult");
            if (codenum != 1) {
                JSONObject results = new JSONObject();
                callback.success(results);
            }else{
                this.callback = callback;
            }
        }
        scan();
    }

    private void scan() {
        // ctx must be an Activity; any other Context throws ClassCastException.
        NavigationHelper.getInstance().openDeepLink((Activity) ctx, new ResultListener() {
            @Override
            public void onResult(String s) {
                JSONObject results = new JSONObject();
                try {
                    results.put("resultStr", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // no callback is set when the page did not ask for the result
                if (callback != null) {
                    callback.success(results);
                }
            }

            @Override
            public void onCancel() {
                JSONObject results = new JSONObject();
                try {
                    results.put("msg", "用户取消");
                    results.put("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.error(results);
                }
            }
        });
    }
}
