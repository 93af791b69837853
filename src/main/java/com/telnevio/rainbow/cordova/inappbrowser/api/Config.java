/*
 * Holds the shared constants and enums that the in-app browser API uses to name commands, report
 * results and describe connectivity. Status pairs a message with a numeric code that BaseCallback
 * turns into error JSON. PluginClass gives each plugin class a key equal to its simple name, and
 * CMD uses that key to map an action name to the plugin that handles it. convertNetwork turns an
 * Android NetworkInfo into a NetState.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.telnevio.rainbow.cordova.inappbrowser.api.plugin.DownloadPlugin;
import com.telnevio.rainbow.cordova.inappbrowser.api.plugin.NetworkPlugin;
import com.telnevio.rainbow.cordova.inappbrowser.api.plugin.QRCodePlugin;
import com.telnevio.rainbow.cordova.inappbrowser.api.plugin.SharePlugin;
import com.telnevio.rainbow.cordova.inappbrowser.api.plugin.UIControlPlugin;
import com.telnevio.rainbow.cordova.inappbrowser.api.plugin.UserInfoPlugin;

public class Config {
    public static final String RAINBOW_TAG = "yzl";
    /**
     * Built from the tag, so the scheme stays in step with it if the tag changes.
     */
    public static final String RAINBOW_SCHEME = RAINBOW_TAG + "://";

    public static final int RAINBOW_SCAN = 195543263;

    /**
     * toString returns the readable message and getCode the number; BaseCallback.error(Status)
     * uses both, so INVALID_ACTION becomes msg "Invalid action" with code 7.
     */
    public static enum Status {
        NO_RESULT("No result", 0),

        OK("OK", 1),
        CLASS_NOT_FOUND_EXCEPTION("Class not found", 2),
        ILLEGAL_ACCESS_EXCEPTION("Illegal access", 3),
        INSTANTIATION_EXCEPTION("Instantiation error", 4),
        MALFORMED_URL_EXCEPTION("Malformed url", 5),
        IO_EXCEPTION("IO error", 6),
        INVALID_ACTION("Invalid action", 7),
        JSON_EXCEPTION("JSON error", 8),
        ERROR("Error", 9),
        ;

        /**
         * Returned by toString, so concatenating a Status into a string gives this message rather
         * than the constant name.
         */
        private final String msg;
        private final int code;

        Status(String msg, int code) {
            this.msg = msg;
            this.code = code;
        }

        @Override
        public String toString() {
            return msg;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * toString returns the class's simple name, for example "QRCodePlugin", so the key that CMD
     * stores changes if a plugin class is renamed.
     */
    public static enum PluginClass {
        USER_INFO_PLUGIN(UserInfoPlugin.class),
        DOWNLOAD_PLUGIN(DownloadPlugin.class),
        NET_WORK_PLUGIN(NetworkPlugin.class),
        QR_CODE_PLUGIN(QRCodePlugin.class),
        UI_CONTROL_PLUGIN(UIControlPlugin.class),
        SHARE_PLUGIN(SharePlugin.class),
        ;

        /**
         * A raw Class; getPluginClass hands back the class object itself, not an instance of the
         * plugin.
         */
        private final Class plugin;

        PluginClass(Class plugin) {
            this.plugin = plugin;
        }

        @Override
        public String toString() {
            return this.plugin.getSimpleName();
        }

        public Class getPluginClass() {
            return this.plugin;
        }
    }

    /**
     * Each constant pairs the action name seen by scripts (toString) with the simple class name of
     * its plugin (getPlugin); several actions share a plugin, for example downloadVideo, listVideo
     * and deleteVideo all map to "DownloadPlugin".
     */
    public static enum CMD {
        GET_USER_INFO("getUserInfo", PluginClass.USER_INFO_PLUGIN.toString()),

        DOWNLOAD_VIDEO("downloadVideo", PluginClass.DOWNLOAD_PLUGIN.toString()),
        GET_DOWNLOAD_PROGRESS("getDownloadProgress", PluginClass.DOWNLOAD_PLUGIN.toString()),
        GET_NETWORK_TYPE("getNetworkType", PluginClass.NET_WORK_PLUGIN.toString()),
        ON_NETWORK_STATE_CHANGE("onNetWorkStateChange", PluginClass.NET_WORK_PLUGIN.toString()),
        SCAN_QR_CODE("scanQRCode", PluginClass.QR_CODE_PLUGIN.toString()),

        LIST_VIDEO("listVideo", PluginClass.DOWNLOAD_PLUGIN.toString()),
        DELETE_VIDEO("deleteVideo", PluginClass.DOWNLOAD_PLUGIN.toString()),
        PAUSE_DOWNLOAD_VIDEO("pauseDownloadVideo", PluginClass.DOWNLOAD_PLUGIN.toString()),


        ENTER_FULL_SCREEN("enterFullScreen", PluginClass.UI_CONTROL_PLUGIN.toString()),
        EXIT_FULL_SCREEN("exitFullScreen", PluginClass.UI_CONTROL_PLUGIN.toString()),

        CLOSE_WINDOW("closeWindow", PluginClass.UI_CONTROL_PLUGIN.toString()),

        SHOW_NAVIGATION_BAR("showNavigationBar", PluginClass.UI_CONTROL_PLUGIN.toString()),
        HIDE_NAVIGATION_BAR("hideNavigationBar", PluginClass.UI_CONTROL_PLUGIN.toString()),

        SHOW_TOOL_BAR("showToolBar", PluginClass.UI_CONTROL_PLUGIN.toString()),
        HIDE_TOOL_BAR("hideToolBar", PluginClass.UI_CONTROL_PLUGIN.toString()),

        GET_LOCAL_VIDEO_URL("getLocalVideoUrl", PluginClass.DOWNLOAD_PLUGIN.toString()),

        /**
         * 微信分享到朋友圈
         */
        ON_MENU_SHARE_TIMElINE("onMenuShareTimeline", PluginClass.SHARE_PLUGIN.toString()),

        /**
         * 微信分享给朋友
         */
        ON_MENU_SHARE_APP_MESSAGE("onMenuShareAppMessage", PluginClass.SHARE_PLUGIN.toString()),

        /**
         * 微信自定义分享
         */
        ON_CUSTOM_SHARE_COMMAND("share", PluginClass.SHARE_PLUGIN.toString()),
        ;

        private final String text;
        private final String plugin;

        private CMD(String text, String plugin) {
            this.text = text;
            this.plugin = plugin;
        }

        @Override
        public String toString() {
            return this.text;
        }

        public String getPlugin() {
            return this.plugin;
        }
    }

    /**
     * toString gives the lowercase label, such as "wifi", and getCode a number running from 0 for
     * offline to 6 for unknown.
     */
    public static enum NetState {

        OFF_LINE("offline", 0),

        ONLINE_2G("2g", 1),
        ONLINE_3G("3g", 2),
        ONLINE_4G("4g", 3),

        ONLINE_GPRS("gprs", 4),
        ONLINE_WIFI("wifi", 5),
        ONLINE_UNKNOWN("unknown", 6),;

        private final String state;
        private final int code;

        NetState(String state, int code) {
            this.state = state;
            this.code = code;
        }

        @Override
        public String toString() {
            return this.state;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * A null or disconnected NetworkInfo yields OFF_LINE, a connected Wi-Fi link yields
     * ONLINE_WIFI, and mobile links are classed by subtype. Any other connected type yields
     * ONLINE_UNKNOWN.
     */
    public static NetState convertNetwork(NetworkInfo info) {
        NetState state;
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                state = NetState.ONLINE_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Example: a mobile connection with subtype NETWORK_TYPE_LTE yields ONLINE_4G,
                // whose label is "4g" and code 3, while NETWORK_TYPE_HSPAP yields ONLINE_3G.
                int networkType = info.getSubtype();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        state = NetState.ONLINE_GPRS;
                        break;

                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        state = NetState.ONLINE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        state = NetState.ONLINE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        state = NetState.ONLINE_4G;
                        break;
                    // Any subtype not listed above falls back to ONLINE_UNKNOWN rather than being
                    // assigned a generation.
                    default:
                        state = NetState.ONLINE_UNKNOWN;
                }
            } else {
                state = NetState.ONLINE_UNKNOWN;
            }
        } else {
            state = NetState.OFF_LINE;
        }

        return state;
    }
}
