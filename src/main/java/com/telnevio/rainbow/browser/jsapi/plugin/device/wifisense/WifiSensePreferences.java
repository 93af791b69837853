/*
 * Stores Wi-Fi sense settings in one private SharedPreferences file. Per-user values use a fixed
 * key prefix followed by the uid. Each setter writes one string with apply, which commits in
 * memory at once and writes to disk asynchronously. Each per-user getter returns an empty string
 * when nothing is stored.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense;

import android.content.Context;
import android.content.SharedPreferences;

class WifiSensePreferences {
    private static final String SP_WIFI_SENSE = "rainbow_wifi_sense_configuration";
    /**
     * Each prefix is joined straight to the uid: key_wifi_mac_ plus uid u42 gives
     * key_wifi_mac_u42, and a null uid becomes the text null.
     */
    private static final String KEY_WIFI_MAC = "key_wifi_mac_";
    private static final String KEY_AUTO_CHECKIN_INFO = "key_auto_checkin_info_";
    private static final String KEY_NOTIFY = "key_notify_";
    // host:port of the UDP check-in; the LAN broadcast to the check-in device's port 81 unless set
    private static final String KEY_CHECKIN_ADDRESS = "key_checkin_address";

    private SharedPreferences wifiSensePreferences;

    WifiSensePreferences(Context context) {
        wifiSensePreferences = context.getSharedPreferences(SP_WIFI_SENSE, Context.MODE_PRIVATE);
    }

    void setWifiMac(String uid, String linkedMac) {
        SharedPreferences.Editor editor = wifiSensePreferences.edit();
        editor.putString(KEY_WIFI_MAC + uid, linkedMac);
        editor.apply();
    }

    String getWifiMac(String uid) {
        return wifiSensePreferences.getString(KEY_WIFI_MAC + uid, "");
    }

    void setAutoCheckinInfo(String uid, String autoCheckinInfo) {
        SharedPreferences.Editor editor = wifiSensePreferences.edit();
        editor.putString(KEY_AUTO_CHECKIN_INFO + uid, autoCheckinInfo);
        editor.apply();
    }

    String getAutoCheckinInfo(String uid) {
        return wifiSensePreferences.getString(KEY_AUTO_CHECKIN_INFO + uid, "");
    }

    void setNotify(String uid, String notifyInfo) {
        SharedPreferences.Editor editor = wifiSensePreferences.edit();
        editor.putString(KEY_NOTIFY + uid, notifyInfo);
        editor.apply();
    }

    String getNotify(String uid) {
        return wifiSensePreferences.getString(KEY_NOTIFY + uid, "");
    }

    /**
     * Not keyed by uid, so one address serves every user. This class has no setter for it, so the
     * default holds unless the key is written elsewhere.
     */
    String getCheckinAddress() {
        return wifiSensePreferences.getString(KEY_CHECKIN_ADDRESS, "255.255.255.255:81");
    }
}
