/*
 * Fans out connectivity broadcasts to registered listeners and reads the current active network.
 * Listeners sit in a map keyed by their identity string, and each received broadcast calls
 * onChange on every one of them.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

public class NetworkManager extends BroadcastReceiver {
    private HashMap<String, NetworkListener> listenerMap;

    public NetworkManager() {
        listenerMap = new HashMap<>();
    }

    /**
     * Rejects a null listener or a null identity with an exception. A listener whose identity is
     * already registered replaces the earlier one, and every other call returns true.
     */
    public boolean addListener(NetworkListener listener) throws Exception {
        if (listener == null || listener.getIdentify() == null) {
            throw new Exception("args Error");
        }
        listenerMap.put(listener.getIdentify(), listener);
        return true;
    }

    public void removeListener(NetworkListener listener) {
        if (listener != null && listener.getIdentify() != null) {
            listenerMap.remove(listener.getIdentify());
        }
    }

    public NetworkInfo getNetworkInfo(Context ctx) {
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connManager.getActiveNetworkInfo();
    }

    private void broadcastToListeners() {
        for (NetworkListener networkListener : listenerMap.values()) {
            networkListener.onChange();
        }
    }

    /**
     * The intent is not inspected, so any broadcast delivered here notifies all listeners.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        broadcastToListeners();
    }
}
