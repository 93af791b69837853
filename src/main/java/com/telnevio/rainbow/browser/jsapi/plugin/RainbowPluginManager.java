/*
 * Registers the browser's JS API commands and routes each call to the plugin that owns it. Two
 * enums hold the tables: RainbowPluginClass lists the plugin classes, and CMD pairs each
 * page-facing command text with its plugin's simple class name. getPluginClasses and getPluginCMDs
 * hand these tables out. execute then resolves a command through the inherited funcToPluginMap and
 * pluginHashMap to reach a plugin instance. checkJsApi is answered here directly and reports which
 * requested APIs are available.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import android.content.Context;

import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.pontos.jssdk.common.BasePluginManager;
import com.telnevio.rainbow.browser.jsapi.plugin.device.idcard.bluetooth.IDCardPlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.device.printer.PrinterPlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.WifiSensePlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.download.DownloadPlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.faceid.FaceIdPlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.network.NetworkPlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.XYLinkPlugin;
import com.telnevio.rainbow.common.util.RainbowUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RainbowPluginManager extends BasePluginManager {
    /**
     * execute acts only when the caller's tag equals this value, which getTag also returns.
     */
    public static final String TAG = "yzl";

    public RainbowPluginManager(Context ctx) {
        super(ctx);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public Class[] getPluginClasses() {
        // The array has one slot per RainbowPluginClass constant, filled in declaration order, so
        // a plugin class is listed here once it has a constant there.
        Class[] pluginClasses = new Class[RainbowPluginClass.values().length];
        int i = 0;
        for (RainbowPluginClass p : RainbowPluginClass.values())
            pluginClasses[i++] = p.getPluginClass();
        return pluginClasses;
    }

    @Override
    public HashMap<String, String> getPluginCMDs() {
        // Keys are command texts from CMD.toString and values are plugin simple class names, for
        // example "scanQRCode" to "QRCodePlugin". A command text that appeared twice would keep
        // only the later constant's plugin.
        HashMap<String, String> cmdMap = new HashMap<>();
        for (CMD cmd : CMD.values()) {
            cmdMap.put(cmd.toString(), cmd.getPlugin());
        }
        return cmdMap;
    }

    @Override
    public boolean execute(String tag, String action, JSONArray data, BaseCallback callback) throws JSONException {
        // Stays false for any other tag, for an action with no mapped plugin name, or when no
        // instance is held for that name. The callback is not called in those cases.
        boolean success = false;
        if (tag.equals(TAG)) {
            // checkJsApi is handled before the lookup, so its USER_INFO_PLUGIN entry in CMD never
            // routes the call to that plugin here. A first data element that is not a JSON object
            // throws out of execute.
            if (CMD.CHECK_JS_API.toString().equals(action)) {
                checkJsApi(data.getJSONObject(0), callback);
                success = true;
            } else {
                // Two-step lookup: the action text gives a plugin class name through
                // funcToPluginMap, and that name gives the live instance through pluginHashMap.
                // The plugin's own exec result becomes this method's result.
                BasePlugin plugin = pluginHashMap.get(funcToPluginMap.get(action));
                if (plugin != null)
                    success = plugin.exec(action, data, callback);
            }
        }
        return success;
    }

    /**
     * Expects both jsApiList and apiList arrays in data. If either is missing, the JSONException
     * leads to the single error "params error." and no partial result is sent.
     */
    private void checkJsApi(JSONObject data, BaseCallback callback) {
        try {
            ArrayList<String> jsApiList = RainbowUtil.jsonArrayToList(data.getJSONArray("jsApiList"));
            ArrayList<String> apiList = RainbowUtil.jsonArrayToList(data.getJSONArray("apiList"));
            JSONObject checkResult = new JSONObject();

            for (String jsapi : jsApiList) {
                // These four names are reported true without checking apiList or any plugin.
                if ("getVersions".equals(jsapi)||"ready".equals(jsapi)||"error".equals(jsapi)||"config".equals(jsapi)) {
                    checkResult.put(jsapi, true);
                } else {
                    // Any other name is true only if apiList also lists it and an instance exists
                    // for its mapped class name. For example, jsApiList ["scanQRCode","foo"] with
                    // apiList ["scanQRCode"] gives scanQRCode true when a QRCodePlugin instance is
                    // held, and foo false because apiList lacks it.
                    boolean isSupport = apiList.contains(jsapi) && pluginHashMap.get(funcToPluginMap.get(jsapi)) != null;
                    checkResult.put(jsapi, isSupport);
                }
            }

            JSONObject result = new JSONObject();
            // The reply has the shape {"checkResult":{name:boolean,...}}. A name repeated in
            // jsApiList appears once, because a later put overwrites the earlier one.
            result.put("checkResult", checkResult);
            callback.success(result);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.error("params error.");
        }
    }

    /**
     * 命令集枚举
     */
    public enum CMD {
        /**
         * Each constant pairs the text that pages send as the action with the simple class name of
         * the handling plugin. Plugins can compare actions against CMD.toString(), as OcrPlugin
         * does, so the text serves as both the page-facing name and the dispatch key.
         */
        CHECK_JS_API("checkJsApi", RainbowPluginClass.USER_INFO_PLUGIN.toString()),

        //=========================== USER INFO PLUGIN ===========================
        GET_USER_INFO("getUserInfoString", RainbowPluginClass.USER_INFO_PLUGIN.toString()),
        GET_DEVICE_INFO("getDeviceInfo", RainbowPluginClass.USER_INFO_PLUGIN.toString()),
        //=========================== USER INFO PLUGIN END =======================

        //=========================== NET WORK PLUGIN ============================
        GET_NETWORK_TYPE("getNetworkType", RainbowPluginClass.NET_WORK_PLUGIN.toString()),
        ON_NETWORK_STATE_CHANGE("onNetWorkStateChange", RainbowPluginClass.NET_WORK_PLUGIN.toString()),
        //=========================== NET WORK PLUGIN END ========================

        //=========================== QR CODE PLUGIN =============================
        SCAN_QR_CODE("scanQRCode", RainbowPluginClass.QR_CODE_PLUGIN.toString()),
        //=========================== QR CODE PLUGIN END =========================

        //============================ DOWNLOAD PLUGIN ===========================
        DOWNLOAD_VIDEO("downloadVideo", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        DOWNLOAD_FILE("downloadFile", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        LIST_VIDEO("listVideo", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        LIST_FILE("listFile", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        DELETE_VIDEO("deleteVideo", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        DELETE_FILE("deleteFile", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        GET_DOWNLOAD_PROGRESS("getDownloadProgress", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        PAUSE_DOWNLOAD_VIDEO("pauseDownloadVideo", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        PAUSE_DOWNLOAD_FILE("pauseDownloadFile", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        GET_LOCAL_VIDEO_URL("getLocalVideoUrl", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        GET_LOCAL_FILE_URL("getLocalFileUrl", RainbowPluginClass.DOWNLOAD_PLUGIN.toString()),
        //============================ DOWNLOAD PLUGIN END ===========================

        //============================ UI CONTROL PLUGIN ===========================
        ENTER_FULL_SCREEN("enterFullScreen", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),
        EXIT_FULL_SCREEN("exitFullScreen", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),
        CLOSE_WINDOW("closeWindow", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),
        OPEN_WINDOW("openWindow", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),

        SHOW_NAVIGATION_BAR("showNavigationBar", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),
        HIDE_NAVIGATION_BAR("hideNavigationBar", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),

        SHOW_TOOL_BAR("showToolBar", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),
        HIDE_TOOL_BAR("hideToolBar", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),

        SHOW_MENU_ITEMS("showMenuItems", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),
        HIDE_MENU_ITEMS("hideMenuItems", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),
        SHOW_ALL_NON_BASE_MENU_ITEM("showAllNonBaseMenuItem", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),
        HIDE_ALL_NON_BASE_MENU_ITEM("hideAllNonBaseMenuItem", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),

        SET_BAR_COLOR("setBarColor", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),
        SET_BAR_TITLE("setBarTitle", RainbowPluginClass.UI_CONTROL_PLUGIN.toString()),
        //============================ UI CONTROL PLUGIN END ===========================

        //============================ SHARE PLUGIN ==================================
        ON_MENU_SHARE_TIMElINE("onMenuShareTimeline", RainbowPluginClass.SHARE_PLUGIN.toString()),
        ON_MENU_SHARE_APP_MESSAGE("onMenuShareAppMessage", RainbowPluginClass.SHARE_PLUGIN.toString()),
        /**
         * The generic "share" command goes to the same SharePlugin as the menu share commands, and
         * the WX share commands further down are routed there too.
         */
        ON_CUSTOM_SHARE_COMMAND("share", RainbowPluginClass.SHARE_PLUGIN.toString()),

        //============================ SHARE PLUGIN END ==============================

        //============================ ID CARD PLUGIN ============================
        IDC_SCAN("idcScan", RainbowPluginClass.ID_CARD_PLUGIN.toString()),
        /**
         * The idc scan, read and release commands go to the bluetooth IDCardPlugin, while
         * idcRecognise and the bank card command below go to CardPlugin.
         */
        IDC_READ("idcRead", RainbowPluginClass.ID_CARD_PLUGIN.toString()),
        IDC_RELEASE("idcRelease", RainbowPluginClass.ID_CARD_PLUGIN.toString()),

        //============================ ID CARD CAMERA PLUGIN  ====================
        IDC_RECOGNISE("idcRecognise", RainbowPluginClass.ID_CARD_CAMERA_PLUGIN.toString()),

        //============================ OCR PLUGIN  ===============================
        OCR_TAKE_PHOTO("ocrTakePhoto", RainbowPluginClass.OCR_PLUGIN.toString()),
        OCR_TAKE_PHOTOS("ocrTakePhotos", RainbowPluginClass.OCR_PLUGIN.toString()),
        OCR_UPLOAD_IMAGES("ocrUploadImages", RainbowPluginClass.OCR_PLUGIN.toString()),
        OCR_CARD_RECOGNIZE("ocrCardRecognize", RainbowPluginClass.OCR_PLUGIN.toString()),
        OCR_FACE_REGISTER("ocrFaceRegister", RainbowPluginClass.OCR_PLUGIN.toString()),
        /**
         * These six texts are the exact strings OcrPlugin.exec compares against, so renaming one
         * here changes the page-facing name and that dispatch together.
         */
        OCR_FACE_COMPARE("ocrFaceCompare", RainbowPluginClass.OCR_PLUGIN.toString()),

        //============================ WIFI SENSE PLUGIN  ========================
        WFS_GET_CONFIGURATION("wfsGetConfiguration", RainbowPluginClass.WFS_PLUGIN.toString()),
        WFS_CHECKIN("wfsCheckin", RainbowPluginClass.WFS_PLUGIN.toString()),
        WFS_CONFIG("wfsConfig", RainbowPluginClass.WFS_PLUGIN.toString()),

        //============================ PRINTER  PLUGIN  ==========================
        PRT_SCAN("prtScan", RainbowPluginClass.PRT_PLUGIN.toString()),
        PRT_CONNECT("prtConnect", RainbowPluginClass.PRT_PLUGIN.toString()),
        PRT_PRINT("prtPrint", RainbowPluginClass.PRT_PLUGIN.toString()),
        PRT_RELEASE("prtRelease", RainbowPluginClass.PRT_PLUGIN.toString()),

        //============================ BANK CARD CAMERA PLUGIN  ====================
        OCR_BANK_RECOGNISE("bcRecognise", RainbowPluginClass.ID_CARD_CAMERA_PLUGIN.toString()),

        //============================ LBS PLUGIN  ===========================
        GET_LOCATION("getLocation", RainbowPluginClass.LBS_PLUGIN.toString()),
        SELECT_LOCATION("selectLocation", RainbowPluginClass.LBS_PLUGIN.toString()),
        SHOW_LOCATION("showLocation", RainbowPluginClass.LBS_PLUGIN.toString()),

        //============================ Local INFO PLUGIN  ===========================
        GET_WIFI_LIST("getWiFiList", RainbowPluginClass.LOCAL_INFO_PLUGIN.toString()),
        GET_CONTACTS("getContacts", RainbowPluginClass.LOCAL_INFO_PLUGIN.toString()),

        //============================ Wechat SHARE PLUGIN ==========================
        SHARE_TEXT("shareTextToWX", RainbowPluginClass.SHARE_PLUGIN.toString()),
        SHARE_PICTURE("sharePictureToWX", RainbowPluginClass.SHARE_PLUGIN.toString()),
        SHARE_VIDEO("shareVideoToWX", RainbowPluginClass.SHARE_PLUGIN.toString()),
        SHARE_WEBPAGE("shareWebpageToWX", RainbowPluginClass.SHARE_PLUGIN.toString()),
        //============================ Wechat SHARE PLUGIN END =======================

        //============================ FACEID  PLUGIN  ==========================
        FACEID_IDCARD_QUALITY("faceIdIDCardQuality", RainbowPluginClass.FACEID_PLUGIN.toString()),
        FACEID_LIVENESS("faceIdLiveness", RainbowPluginClass.FACEID_PLUGIN.toString()),

        // XYLINK 会议
        XYLINK_LOGIN("xyLogin",RainbowPluginClass.XYLINK_PLUGIN.toString()),
        /**
         * The semicolon ends the constant list. New commands go before it and need a
         * RainbowPluginClass constant for their plugin.
         */
        XYLING_ENTER_MEETING("xyEnterMeeting",RainbowPluginClass.XYLINK_PLUGIN.toString());

        private final String text;
        /**
         * Holds a simple class name rather than a Class, so routing depends on simple names
         * staying unique across RainbowPluginClass.
         */
        private final String plugin;

        /**
         * @param text : 命令名称.
         */
        CMD(final String text, final String plugin) {
            this.text = text;
            this.plugin = plugin;
        }

        public String getPlugin() {
            return this.plugin;
        }

        /**
         * Returns the page-facing text, not the constant name. getPluginCMDs keys and the plugins'
         * action comparisons both rely on this.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    private enum RainbowPluginClass {
        USER_INFO_PLUGIN(UserInfoPlugin.class),
        DOWNLOAD_PLUGIN(DownloadPlugin.class),
        NET_WORK_PLUGIN(NetworkPlugin.class),
        QR_CODE_PLUGIN(QRCodePlugin.class),
        UI_CONTROL_PLUGIN(UIControlPlugin.class),
        SHARE_PLUGIN(SharePlugin.class),
        ID_CARD_PLUGIN(IDCardPlugin.class),
        ID_CARD_CAMERA_PLUGIN(CardPlugin.class),
        OCR_PLUGIN(OcrPlugin.class),
        WFS_PLUGIN(WifiSensePlugin.class),
        PRT_PLUGIN(PrinterPlugin.class),

        LBS_PLUGIN(LBSPlugin.class),
        LOCAL_INFO_PLUGIN(LocalInfoPlugin.class),
        FACEID_PLUGIN(FaceIdPlugin.class),
        XYLINK_PLUGIN(XYLinkPlugin.class);

        private final Class plugin;

        /**
         * @param plugin : 插件类.
         */
        RainbowPluginClass(final Class plugin) {
            this.plugin = plugin;
        }

        @Override
        public String toString() {
            // The simple name drops the package, so OcrPlugin.class gives "OcrPlugin". Two plugin
            // classes with the same simple name in different packages would share one key.
            return plugin.getSimpleName();
        }

        public Class getPluginClass() {
            return plugin;
        }
    }
}
