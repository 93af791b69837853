package com.telnevio.rainbow.cordova.inappbrowser.api;

import android.content.Context;

import com.telnevio.rainbow.cordova.inappbrowser.api.download.DownloadManager;
import com.telnevio.rainbow.cordova.inappbrowser.api.network.NetworkManager;

/**
 * The process-wide services of the in-app browser's JS API plugins: the download manager (made on
 * first use) and the network-change receiver (the one the main app's JS API also uses).
 */
public class ApiService {
    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context);
        }
        return downloadManager;
    }

    public static NetworkManager getNetworkManager(Context context) {
        return com.telnevio.rainbow.browser.jsapi.plugin.download.ApiService.getNetworkManager(context);
    }
}
