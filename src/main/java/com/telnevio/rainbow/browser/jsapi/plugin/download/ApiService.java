package com.telnevio.rainbow.browser.jsapi.plugin.download;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telnevio.rainbow.cordova.inappbrowser.api.network.NetworkManager;

import org.xutils.x;

/**
 * The process-wide services of the JS API plugins: the download manager and the network-change
 * receiver, each made on first use.
 */
public class ApiService {
    private static DownloadManager downloadManager;
    private static NetworkManager networkManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            x.Ext.init((Application) context.getApplicationContext());
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }

    /**
     * Registered for connectivity changes on the application context.
     */
    public static synchronized NetworkManager getNetworkManager(Context context) {
        if (networkManager == null) {
            networkManager = new NetworkManager();
            context.getApplicationContext().registerReceiver(networkManager,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return networkManager;
    }
}
