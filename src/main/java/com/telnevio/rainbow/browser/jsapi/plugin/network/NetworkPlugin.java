/*
 * Answers the page's network questions. Both actions read the state through the NetworkManager
 * shared by ApiService, which is created and registered for connectivity broadcasts on first use.
 * onNetWorkStateChange stores the page callback and adds this plugin as a listener. onChange then
 * sends the current state to every stored callback and keeps each one open. onDestroy clears the
 * callbacks and removes the listener.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.RainbowPluginManager;
import com.telnevio.rainbow.browser.jsapi.plugin.download.ApiService;
import com.telnevio.rainbow.cordova.inappbrowser.api.Config;
import com.telnevio.rainbow.cordova.inappbrowser.api.network.NetworkListener;
import com.telnevio.rainbow.cordova.inappbrowser.api.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getNetworkType answers {networkType, networkDetail} once: networkType is "offline", "2g", "3g",
 * "4g", "gprs", "wifi" or "unknown", networkDetail the Wi-Fi BSSID on Wi-Fi and "" otherwise.
 * onNetWorkStateChange answers the same object on every later connectivity change, keeping the
 * page callback.
 */
public class NetworkPlugin extends BasePlugin implements NetworkListener {
    /**
     * Accessed only under its own lock; onChange works on a copy, so callbacks can be added while
     * changes are being sent.
     */
    private final List<BaseCallback> changeCallbacks = new ArrayList<>();
    private NetworkManager networkManager;

    public NetworkPlugin(Context context) {
        super(context);
    }

    @Override
    public boolean exec(String action, JSONArray args, BaseCallback callback) throws JSONException {
        boolean handled = true;
        if (action.equals(RainbowPluginManager.CMD.GET_NETWORK_TYPE.toString())) {
            // keep false: the callback gets one answer and is then done.
            sendNetworkState(callback, false);
        } else if (action.equals(RainbowPluginManager.CMD.ON_NETWORK_STATE_CHANGE.toString())) {
            synchronized (changeCallbacks) {
                // Each call adds another callback, and every stored callback gets every later
                // change.
                changeCallbacks.add(callback);
            }
            try {
                getNetworkManager().addListener(this);
            } catch (Exception e) {
                // If registering fails, the page is told the exception's message.
                callback.error(e.getMessage());
            }
        } else {
            handled = super.exec(action, args, callback);
        }
        return handled;
    }

    private NetworkManager getNetworkManager() {
        if (networkManager == null) {
            // Fetched on first use; ApiService registers the receiver the first time anyone asks.
            networkManager = ApiService.getNetworkManager(ctx);
        }
        return networkManager;
    }

    private void sendNetworkState(BaseCallback callback, boolean keep) {
        Config.NetState state = Config.convertNetwork(getNetworkManager().getNetworkInfo(ctx));
        JSONObject result = new JSONObject();
        try {
            result.put("networkType", state.toString());
            // BSSID only when the state is ONLINE_WIFI; every other state gives "".
            result.put("networkDetail", state == Config.NetState.ONLINE_WIFI ? getBssid() : "");
        } catch (JSONException e) {
            // Failure is reported with the same keep flag, so a change callback stays open after
            // it.
            callback.error(ApiConfig.Status.JSON_EXCEPTION, keep);
            return;
        }
        callback.success(result, keep);
    }

    private String getBssid() {
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // "" when there is no Wi-Fi service, no connection info, or no BSSID.
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    @Override
    public void onChange() {
        ArrayList<BaseCallback> callbacks;
        synchronized (changeCallbacks) {
            // Copied under the lock and sent outside it, so a slow callback does not block exec or
            // onDestroy.
            callbacks = new ArrayList<>(changeCallbacks);
        }
        for (BaseCallback callback : callbacks) {
            sendNetworkState(callback, true);
        }
    }

    /**
     * One listener per plugin instance, i.e. per browser page.
     */
    @Override
    public String getIdentify() {
        return NetworkPlugin.class.getName() + "@" + System.identityHashCode(this);
    }

    @Override
    public void onDestroy() {
        synchronized (changeCallbacks) {
            changeCallbacks.clear();
        }
        // Reset to null, so a later call fetches the manager again.
        if (networkManager != null) {
            networkManager.removeListener(this);
            networkManager = null;
        }
        // The base cleanup runs last, after this plugin has stopped listening.
        super.onDestroy();
    }
}
