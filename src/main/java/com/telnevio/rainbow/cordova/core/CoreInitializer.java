package com.telnevio.rainbow.cordova.core;

import android.content.Context;
import android.support.v7.SslFactories;

import com.telnevio.rainbow.cordova.bdlocation.GetLocation;

import javax.net.ssl.HttpsURLConnection;

/**
 * The start work of the Ionic screen's plugins, done when RainbowCordovaIonic is created: the
 * process's Application is the main app's RainbowApplication, which already starts ACRA and the
 * Baidu map SDK (LbsHelper.init); what RainbowCordovaIonicApplication did besides that is done
 * here: the location client that BdLocationPlugin asks (GetLocation, which also asks for a first
 * fix) and the socket factory of HttpsURLConnection.
 */
public class CoreInitializer {

    public static void init(Context context) {
        GetLocation.init(context, null);
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(SslFactories.createTrustAllSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
