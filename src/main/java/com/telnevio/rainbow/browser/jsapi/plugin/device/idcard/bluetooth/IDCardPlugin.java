/*
 * Bridges the JS actions for ID-card scan, read and release to the shared IDCManager, which it
 * initialises on the first exec call. Each action takes its options from the first argument.
 * Pause, resume and destroy events from the host pass through to the manager.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.idcard.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.RainbowPluginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证识别插件
 */
public class IDCardPlugin extends BasePlugin {
    private IDCManager idcManager;

    private boolean inited;

    public IDCardPlugin(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean exec(String action, JSONArray args, BaseCallback callback) throws JSONException {
        // The manager is a singleton, so each new plugin instance calls init again on its first
        // exec with its own context.
        if (!inited) {
            idcManager = IDCManager.getInstance();
            idcManager.init(ctx);
            inited = true;
        }

        // getJSONObject(0) throws JSONException when the options object is missing, and exec
        // passes it on. Unknown actions go to the base class.
        if (action.equals(RainbowPluginManager.CMD.IDC_SCAN.toString())) {
            this.scan(args.getJSONObject(0), callback);
        } else if (action.equals(RainbowPluginManager.CMD.IDC_READ.toString())) {
            this.read(args.getJSONObject(0), callback);
        } else if (action.equals(RainbowPluginManager.CMD.IDC_RELEASE.toString())) {
            this.release(args.getJSONObject(0), callback);
        } else {
            return super.exec(action, args, callback);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Destroy releases with an empty MAC, which frees the reader and clears all scan and read
        // state.
        release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The manager stays null until the first exec, so lifecycle events before that do nothing.
        if (idcManager != null) {
            idcManager.onPause();
        }
    }

    @Override
    public void onResume() {
        if (idcManager != null) {
            idcManager.onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    ///// Util Method ////
    //////////////////////////////////////////////////////////////////////////////////////////

    private void scan(JSONObject options, BaseCallback callback) {
        String pattern = options.optString("pattern");
        // A missing or empty pattern becomes ".*" before reaching DeviceFinder.scan.
        if (TextUtils.isEmpty(pattern)) {
            pattern = ".*";
        }
        idcManager.bluetoothScan(pattern, callback);
    }

    private void read(JSONObject options, BaseCallback callback) {
        // An empty MAC fails here before the manager is involved; a missing interval falls back to
        // DEFAULT_READ_INTERVAL.
        int interval = options.optInt("interval", IDCManager.DEFAULT_READ_INTERVAL);
        String mac = options.optString("mac", "");
        if (TextUtils.isEmpty(mac)) {
            callback.error(ApiConfig.Status.IDC_CONNECTION_FAIL_PARAMS);
        } else {
            idcManager.bluetoothConnectAndRead(mac, interval, callback);
        }
    }

    private void release() {
        if (idcManager != null) {
            idcManager.bluetoothRelease("");
        }
    }

    private void release(JSONObject options, BaseCallback callback) {
        if (idcManager != null) {
            String mac = options.optString("mac", "");
            idcManager.bluetoothRelease(mac);
            callback.success("");
        }
    }
}
