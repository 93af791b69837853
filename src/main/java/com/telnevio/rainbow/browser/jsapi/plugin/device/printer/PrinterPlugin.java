/*
 * Bridges JavaScript API printer commands to a Bluetooth printer manager. exec matches the action
 * against four command names. It hands the first argument object to scan, connect or print, or
 * releases the manager. Each of these forwards to the same lazily created PrinterManager and turns
 * its listener events into success or error results on the BaseCallback. Scan results stream: each
 * batch of found devices is sent with finish 0 and keepCallback true, and a non-empty final list
 * is sent with finish 1 and keepCallback false. The manager is released on the release command and
 * in onDestroy.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.RainbowPluginManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Printer open API plugin
 */
public class PrinterPlugin extends BasePlugin {

    public PrinterPlugin(Context ctx) {
        super(ctx);
    }

    /**
     * Created by init on the first exec call and reused by every later action; it stays null until
     * then, which release checks.
     */
    private PrinterManager printerManager;

    /**
     * Returns true for the four printer commands and otherwise whatever BasePlugin.exec returns.
     * Each printer command reads args.getJSONObject(0), which throws JSONException out of exec
     * when the first element is missing or is not an object.
     */
    @Override
    public boolean exec(String action, JSONArray args, final BaseCallback callback) throws JSONException {
        boolean valid = true;
        // Runs before dispatch on every call, so the manager exists before any printer command
        // uses it.
        init();

        if (RainbowPluginManager.CMD.PRT_SCAN.toString().equals(action)) {
            scan(args.getJSONObject(0), callback);
        } else if (RainbowPluginManager.CMD.PRT_CONNECT.toString().equals(action)) {
            connect(args.getJSONObject(0), callback);
        } else if (RainbowPluginManager.CMD.PRT_PRINT.toString().equals(action)) {
            print(args.getJSONObject(0), callback);
        } else if (RainbowPluginManager.CMD.PRT_RELEASE.toString().equals(action)) {
            release();
            // Release answers at once with an empty object and does not wait for the manager.
            callback.success(new JSONObject());
        } else
            valid = super.exec(action, args, callback);

        return valid;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();

    }



    private void init() {

        if (printerManager == null) {
            printerManager = new PrinterManagerImpl(ctx, this);
        }
    }

    /**
     * Scan printer
     */
    private void scan(JSONObject args, final BaseCallback callback) {
        // A missing pattern falls back to ".*" and is passed to the manager unchanged.
        String pattern = args.optString("pattern", ".*");
        printerManager.scan(pattern, new PrinterManager.ScanListener() {
            @Override
            public void notSupport() {
                callback.error(ApiConfig.Status.PRT_BLUETOOTH_NOT_SUPPORT);
            }

            @Override
            public void notOpen() {
                callback.error(ApiConfig.Status.PRT_BLUETOOTH_NOT_OPEN);
            }

            @Override
            public void onDeviceFound(ArrayList<BluetoothDevice> deviceList) {
                onScanResult(false, deviceList, callback);
            }

            @Override
            public void onFinish(ArrayList<BluetoothDevice> deviceList) {
                // An empty final list is reported as PRT_NO_VALID_DEVICE instead of as an empty
                // devices array.
                if (deviceList.isEmpty()) {
                    scanCallbackFail(callback, ApiConfig.Status.PRT_NO_VALID_DEVICE, true);
                } else {
                    onScanResult(true, deviceList, callback);
                }
            }
        });
    }

    /**
     * Connect printer
     */
    private void connect(JSONObject args, final BaseCallback callback) {
        String mac = args.optString("mac", ".*");
        printerManager.connect(mac, new PrinterManager.ConnectCallback() {
            @Override
            public void notSupport() {
                callback.error(ApiConfig.Status.PRT_BLUETOOTH_NOT_SUPPORT);
            }

            @Override
            public void notOpen() {
                callback.error(ApiConfig.Status.PRT_BLUETOOTH_NOT_OPEN);
            }

            @Override
            public void connected(BluetoothDevice device) {
                try {
                    JSONObject result = new JSONObject();
                    String name = device.getName();
                    // A null Bluetooth name is sent as the string "null", because putting a null
                    // value would drop the name key.
                    result.put("name", name == null ? "null" : name);
                    result.put("mac", device.getAddress());
                    callback.success(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail() {
                callback.error(ApiConfig.Status.PRT_CONNECT_FAIL);
            }
        });
    }

    /**
     * Print content
     */
    private void print(JSONObject args, final BaseCallback callback) {
        // optString gives an empty string when content is absent.
        String content = args.optString("content");
        printerManager.print(ctx, content, new PrinterManager.PrintCallback() {
            @Override
            public void onSuccess() {
                callback.success(new JSONObject());
            }

            // A formatting problem maps to PRT_PRINT_FAIL, while fail maps to PRT_NO_CONNECTION.
            @Override
            public void onFormatError() {
                callback.error(ApiConfig.Status.PRT_PRINT_FAIL);
            }

            @Override
            public void fail() {
                callback.error(ApiConfig.Status.PRT_NO_CONNECTION);
            }
        });
    }

    /**
     * Does nothing when no manager has been created yet, for example when release or onDestroy
     * comes before any other command.
     */
    private void release() {
        if (printerManager != null) {
            printerManager.release();
        }
    }

    /**
     * Builds {"devices":[{"name","mac"},...],"finish":1 or 0}, and keepCallback is the inverse of
     * isFinish. For example, a final list of two devices gives a two-entry array, finish 1 and
     * keepCallback false.
     */
    private void onScanResult(boolean isFinish, ArrayList<BluetoothDevice> deviceList, BaseCallback callback) {
        try {
            JSONObject result = new JSONObject();
            JSONArray devices = new JSONArray();
            for (BluetoothDevice device : deviceList) {
                JSONObject info = new JSONObject();
                String name = device.getName();
                info.put("name", name == null ? "null" : name);
                info.put("mac", device.getAddress());

                devices.put(info);
            }

            result.put("devices", devices);
            result.put("finish", isFinish ? 1 : 0);

            scanCallbackSuccess(callback, result, !isFinish);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the call when callback is null; otherwise it forwards keepCallback unchanged.
     */
    private void scanCallbackSuccess(BaseCallback callback, JSONObject result, boolean keepCallback) {
        if (callback != null) {
            callback.success(result, keepCallback);
        }
    }

    private void scanCallbackFail(BaseCallback callback, ApiConfig.Status error, boolean keepCallback) {
        if (callback != null) {
            callback.error(error, keepCallback);
        }
    }

}
