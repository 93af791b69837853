/*
 * Dispatches script calls from the in-app browser dialog to plugin managers kept in a map keyed by
 * service name. Each call runs on its own background thread and reports failures through a
 * BaseCallback. A manager must be registered with onCreate before exec can find it, and onDestroy
 * removes it and tears it down.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api;

import android.content.Context;

import com.telnevio.rainbow.cordova.inappbrowser.InAppBrowserDialog;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BasePluginManager;
import com.telnevio.rainbow.cordova.inappbrowser.api.plugin.RainbowPluginManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ApiHelper {
    private final Context ctx;
    private final HashMap<String, BasePluginManager> map;
    private static ApiHelper api;
    private boolean status = false;

    public ApiHelper(Context ctx) {
        this.ctx = ctx;
        map = new HashMap<String, BasePluginManager>();
    }

    /**
     * Creates one shared instance lazily; the context given on the first call is the one kept, and
     * contexts passed on later calls are ignored.
     */
    public static ApiHelper getInstance(Context ctx) {
        if (api == null) {
            api = new ApiHelper(ctx);
        }
        return api;
    }

    private void init() {
        map.put(Config.RAINBOW_TAG, new RainbowPluginManager(ctx));
        status = true;
    }

    private BasePluginManager getPlugin(String service) {
        return map.get(service);
    }

    /**
     * Returns an empty string at once; the real result, or an error status, reaches the dialog
     * later through the callback built from callbackId.
     */
    public String exec(final InAppBrowserDialog inAppBrowserDialog,
            final String service, final String action,
            final String callbackId, final JSONArray arguments) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseCallback callback = new BaseCallback(inAppBrowserDialog,
                        callbackId);
                BasePluginManager pluginManager = getPlugin(service);
                // A service with no registered manager, such as one never passed to onCreate or
                // already removed by onDestroy, is reported as CLASS_NOT_FOUND_EXCEPTION (code 2).
                if (pluginManager == null) {
                    callback.error(Config.Status.CLASS_NOT_FOUND_EXCEPTION);
                } else {
                    try {
                        // A false return means the manager did not handle the action and is
                        // reported as INVALID_ACTION (code 7); a JSONException while reading
                        // arguments becomes JSON_EXCEPTION (code 8).
                        if (!pluginManager.execute(service, action, arguments,
                                callback)) {
                            callback.error(Config.Status.INVALID_ACTION);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error(Config.Status.JSON_EXCEPTION);
                    }
                }
            }
        }).start();
        return "";
    }

    /**
     * Removing the manager before calling its onDestroy means later exec calls for this service
     * fail with CLASS_NOT_FOUND_EXCEPTION instead of reaching a destroyed manager.
     */
    public void onDestroy(String service) {
        if (map != null) {
            BasePluginManager pluginManager = map.remove(service);
            if (pluginManager != null) {
                pluginManager.onDestroy();
            }
        }
    }

    /**
     * Registers the manager under RAINBOW_TAG and replaces any earlier one; a null manager is
     * ignored and leaves the map unchanged.
     */
    public void onCreate(RainbowPluginManager pluginManager) {
        if (pluginManager != null) {
            map.put(Config.RAINBOW_TAG, pluginManager);
        }
    }
}
