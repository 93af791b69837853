/*
 * Answers network-type queries and keeps callers informed of connectivity changes. A one-off query
 * reads the active network, maps it to a Config.NetState and replies once. Subscriptions are
 * stored in a list, and the plugin registers itself with the shared NetworkManager so that each
 * broadcast re-reads the network and replies to every stored callback. On Wi-Fi the reply also
 * carries the access point's BSSID.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.plugin;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.telnevio.rainbow.cordova.inappbrowser.api.ApiService;
import com.telnevio.rainbow.cordova.inappbrowser.api.Config;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BasePluginImp;
import com.telnevio.rainbow.cordova.inappbrowser.api.network.NetworkListener;
import com.telnevio.rainbow.cordova.inappbrowser.api.network.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkPlugin extends BasePluginImp implements NetworkListener {
    /**
     * Subscribed callbacks. The list is created on the first subscription, then cleared and set to
     * null in onDestroy.
     */
    private List<BaseCallback> networkList;
    private NetworkManager networkManager;

    /**
     * The package name is the listener key, so every NetworkPlugin in one app shares it and a
     * later registration replaces an earlier one in the manager.
     */
    private final String identify = ctx.getPackageName();

    public NetworkPlugin(Context context) {
        super(context);
    }

    public NetworkManager getNetworkManager() {
        if (ctx == null) {
            throw new ExceptionInInitializerError("ctx for NetworkPlugin  is null");
        }
        if (networkManager == null) {
            networkManager = ApiService.getNetworkManager(ctx);
        }
        return networkManager;
    }

    private void getNetworkState(BaseCallback callback) {
        NetworkInfo net = getNetworkManager().getNetworkInfo(ctx);
        Config.NetState state = Config.convertNetwork(net);
        doCallbackNetworkState(state, callback, false);
    }

    /**
     * With Wi-Fi disabled the default values are kept. Otherwise the SSID has its surrounding
     * double quotes stripped, so "home" becomes home.
     */
    private Map<String, String> getWifiInfo() {
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = "unKnown";
        String bssid = "00:00:00:00:00:00";
        if (wifiManager.isWifiEnabled()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            ssid = info.getSSID();
            if (ssid.startsWith("\"") && ssid.endsWith("\"")){
                ssid = ssid.substring(1, ssid.length()-1);
            }
            bssid = info.getBSSID();
        }
        HashMap<String, String> wifiInfo = new HashMap<>();
        wifiInfo.put("ssid", ssid);
        wifiInfo.put("bssid", bssid);
        return wifiInfo;
    }

    /**
     * Does nothing for a null callback. networkDetail stays empty unless the state is ONLINE_WIFI,
     * when it holds the BSSID. isKeep goes to success unchanged: true for change notices and false
     * for one-off queries.
     */
    private void doCallbackNetworkState(Config.NetState state, BaseCallback callback, boolean isKeep) {
        if (callback != null) {
            JSONObject obj = new JSONObject();
            String networkDetail = "";
            String networkType = state.toString();
            if (state == Config.NetState.ONLINE_WIFI) {
                networkDetail = getWifiInfo().get("bssid");
            }
            try {
                obj.put("networkType", networkType);
                obj.put("networkDetail", networkDetail);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.error(Config.Status.JSON_EXCEPTION);
                return;
            }
            callback.success(obj, isKeep);
        }
    }

    /**
     * Each call appends the callback, so a callback subscribed twice is notified twice. Re-adding
     * this listener only replaces the map entry under the same key, and any registration error is
     * only printed.
     */
    private void onNetworkStateChange(BaseCallback callback) {
        if (networkList == null) {
            networkList = new ArrayList<>();
        }
        networkList.add(callback);
        try {
            getNetworkManager().addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the active network for each stored callback rather than once per change.
     */
    @Override
    public void onChange() {
        Log.d(this.getClass().getSimpleName(), "network change");
        if (networkList != null) {
            for (BaseCallback callback : networkList) {
                doCallbackNetworkState(Config.convertNetwork(getNetworkManager().getNetworkInfo(ctx)), callback, true);
            }
        }
    }

    @Override
    public String getIdentify() {
        return identify;
    }

    @Override
    public boolean exec(String action, JSONArray arguments, BaseCallback callback) throws JSONException {
        boolean isHandle = true;
        if (action.equals(Config.CMD.ON_NETWORK_STATE_CHANGE.toString())) {
            onNetworkStateChange(callback);
        } else if (action.equals(Config.CMD.GET_NETWORK_TYPE.toString())) {
            getNetworkState(callback);
        } else {
            isHandle = super.exec(action, arguments, callback);
        }
        return isHandle;
    }

    /**
     * Clears the subscriptions and unregisters from the manager before dropping it, so later
     * broadcasts no longer reach this plugin.
     */
    @Override
    public void onDestroy() {
        if (networkList != null) {
            networkList.clear();
        }
        networkList = null;
        if (networkManager != null) {
            networkManager.removeListener(this);
        }
        networkManager = null;
        super.onDestroy();
    }
}
