/*
 * Keeps three per-user settings in WifiSensePreferences, each keyed by uid: a Wi-Fi MAC, the auto
 * check-in JSON and the notify JSON. Every getter and setter forwards one call to the preferences
 * object, with no caching or conversion of its own.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense;

import android.content.Context;

/**
 * All Configurations Manager
 */
class ConfigurationManager {

    ConfigurationManager(Context ctx) {
        // Init the preference
        this.preferences = new WifiSensePreferences(ctx);
    }

    private WifiSensePreferences preferences;

    void setWifiMac(String uid, String mac) {
        preferences.setWifiMac(uid, mac);
    }

    String getWifiMac(String uid) {
        return preferences.getWifiMac(uid);
    }

    void setAutoCheckinInfo(String uid, String info) {
        preferences.setAutoCheckinInfo(uid, info);
    }

    String getAutoCheckinInfo(String uid) {
        return preferences.getAutoCheckinInfo(uid);
    }

    void setNotifyInfo(String uid, String info) {
        preferences.setNotify(uid, info);
    }

    String getNotifyInfo(String uid) {
        return preferences.getNotify(uid);
    }
}
