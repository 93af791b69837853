/*
 * Bridges web-page calls for Wi-Fi sensing. exec sends three commands to one of three jobs:
 * reading the stored settings, saving new ones, or a check-in that first needs the location
 * permission. Any other action goes to the base plugin. Settings are kept per user through
 * configurationManager, keyed by the uid read at construction, and are stored as Gson JSON strings
 * of AutoCheckinInfo and NotifyInfo. Saving auto check-in or notify settings also starts the
 * matching manager. Results and errors go back to the page only through the BaseCallback.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import android.support.v7.UserSession;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.browser.Resources2;
import com.telnevio.rainbow.browser.jsapi.plugin.RainbowPluginManager;
import com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.model.AutoCheckinInfo;
import com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.model.NotifyInfo;
import com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.model.NotifyTimeSection;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.ToastUtil;

import java.util.Date;

import org.chromium.base.ThreadUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiSensePlugin extends BasePlugin {
    /**
     * Keys of the JSON exchanged with the page: linked_mac and wifi_addresses appear in check-in
     * results, and the other three name the sections of the configuration object.
     */
    private static final String KEY_LINKED_MAC = "linked_mac";
    private static final String KEY_WIFI_ADDRESSES = "wifi_addresses";
    private static final String KEY_MAC = "mac";
    private static final String KEY_AUTO_CHECKIN = "auto_checkin";
    private static final String KEY_NOTIFY = "notify";

    private ConfigurationManager configurationManager;
    /**
     * Read once in the constructor, so this instance keeps using the uid of the user who was
     * logged in when it was built.
     */
    private String uid;

    public WifiSensePlugin(Context ctx) {
        super(ctx);
        configurationManager = new ConfigurationManager(ctx);
        uid = UserSession.getInstance().getUid();
    }

    @Override
    public boolean exec(String action, JSONArray args, final BaseCallback callback) throws JSONException {
        if (action.equals(RainbowPluginManager.CMD.WFS_GET_CONFIGURATION.toString())) {
            getConfiguration(callback);
        } else if (action.equals(RainbowPluginManager.CMD.WFS_CHECKIN.toString())) {
            requestPermission(callback);
        } else if (action.equals(RainbowPluginManager.CMD.WFS_CONFIG.toString())) {
            JSONObject configuration = args.getJSONObject(0);
            setConfiguration(configuration, callback);
        } else {
            return super.exec(action, args, callback);
        }

        return true;
    }

    /**
     * The request is posted to the UI thread, and ctx must be an Activity or the cast fails. Only
     * a grant leads to checkin. A denial shows a toast and never answers the callback.
     */
    private void requestPermission(final BaseCallback callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RxPermissions((Activity) ctx).request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    checkin(callback);
                                } else {
                                    ToastUtil.showToast(ctx, Resources2.StringRes.yzlbrowser_permission_not_required);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
            }
        });
    }

    /**
     * Applies the mac, auto_checkin and notify sections in that order, each only when present, and
     * reports success once, after every present section is stored. A validation failure returns at
     * once with its error, and any earlier section stays saved. A section that getString or Gson
     * rejects is caught and answered with JSON_EXCEPTION.
     */
    private void setConfiguration(JSONObject configuration, BaseCallback callback) {
        try {
            Gson gson = new Gson();
            if (configuration.has(KEY_MAC)) {
                String macFromUser = configuration.getString(KEY_MAC);
                configurationManager.setWifiMac(uid, macFromUser);
            }

            if (configuration.has(KEY_AUTO_CHECKIN)) {
                // Keys missing from the section keep the model's field defaults, since Gson builds
                // the object through its no-argument constructor. The JSON key day_of_week maps
                // straight onto the field of that name.
                AutoCheckinInfo autoCheckinInfo = gson.fromJson(configuration.getString(KEY_AUTO_CHECKIN), AutoCheckinInfo.class);
                if (!AutoCheckinManager.getInstance(ctx.getApplicationContext()).isRepeatDayValid(autoCheckinInfo)) {
                    callback.error(ApiConfig.Status.WFS_ERR_DAY_OF_WEEK_INVALID);
                    return;
                }

                // Stamped with the save time in epoch milliseconds before serializing, so the
                // stored string records when it was set.
                autoCheckinInfo.setTimeStamp(new Date().getTime());
                String setAutoCheckinStr = gson.toJson(autoCheckinInfo);
                configurationManager.setAutoCheckinInfo(uid, setAutoCheckinStr);
                // Starting check-in is given ctx cast to an Activity, while the validity check
                // above uses the application context.
                AutoCheckinManager.getInstance(ctx.getApplicationContext()).startCheckin((Activity) ctx);
            }

            if (configuration.has(KEY_NOTIFY)) {
                NotifyInfo notifyInfo = gson.fromJson(configuration.getString(KEY_NOTIFY), NotifyInfo.class);
                // Times are checked before repeat days, so input that is wrong in both reports
                // WFS_ERR_TIME_INVALID.
                if (!SenseNotifyManager.getInstance(ctx.getApplicationContext()).isTimeValid(notifyInfo)) {
                    callback.error(ApiConfig.Status.WFS_ERR_TIME_INVALID);
                    return;
                }

                if (!SenseNotifyManager.getInstance(ctx).isRepeatDayValid(notifyInfo)) {
                    callback.error(ApiConfig.Status.WFS_ERR_DAY_OF_WEEK_INVALID);
                    return;
                }

                notifyInfo.setTimeStamp(new Date().getTime());
                String setNotifyInfoStr = gson.toJson(notifyInfo);
                configurationManager.setNotifyInfo(uid, setNotifyInfoStr);
                SenseNotifyManager.getInstance(ctx.getApplicationContext()).startNotify();
            }

            callback.success("wfsSetConfiguration success");
        } catch (Exception e) {
            e.printStackTrace();
            callback.error(ApiConfig.Status.JSON_EXCEPTION);
        }
    }

    /**
     * The mac value is read from the device through DeviceUtil. When a section builder returns
     * null, org.json's put removes that key, so the page sees the section missing rather than an
     * error.
     */
    private void getConfiguration(BaseCallback callback) {
        try {
            JSONObject configuration = new JSONObject();
            configuration.put(KEY_MAC, DeviceUtil.getMacAddress(ctx));
            configuration.put(KEY_AUTO_CHECKIN, getAutoCheckinObject());
            configuration.put(KEY_NOTIFY, getNotifyObject());
            callback.success(configuration);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error(ApiConfig.Status.JSON_EXCEPTION);
        }
    }

    /**
     * Only checks that Wi-Fi is switched on. When it is off, WFS_ERR_WIFI_NOT_LINKED is returned
     * and no scan or service start happens. Any exception from the lookups, the puts or
     * startService is answered with JSON_EXCEPTION instead of success.
     */
    private void checkin(BaseCallback callback) {
        WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            try {
                String linkedMac = DeviceUtil.getConnectedBssid(ctx);
                JSONArray wifiAddr = DeviceUtil.getScanResultsJson(ctx);
                JSONObject result = new JSONObject();
                result.put(KEY_WIFI_ADDRESSES, wifiAddr);
                result.put(KEY_LINKED_MAC, linkedMac);
                // Started on every manual check-in, whether or not auto check-in is enabled, and
                // before success is reported.
                Intent intent = new Intent(ctx, AutoCheckinService.class);
                ctx.startService(intent);
                callback.success(result);
            } catch (Exception e) {
                e.printStackTrace();
                callback.error(ApiConfig.Status.JSON_EXCEPTION);
            }
        } else {
            callback.error(ApiConfig.Status.WFS_ERR_WIFI_NOT_LINKED);
        }
    }

    /**
     * Falls back to a fresh AutoCheckinInfo when nothing is stored for this uid, so a first read
     * reports enable false, interval 30, repeat false and an empty day_of_week. Returns null if
     * building the JSON fails.
     */
    private JSONObject getAutoCheckinObject() {
        String autoCheckinInfoStr = configurationManager.getAutoCheckinInfo(uid);
        AutoCheckinInfo autoCheckinInfo;
        if (!TextUtils.isEmpty(autoCheckinInfoStr)) {
            autoCheckinInfo = new Gson().fromJson(autoCheckinInfoStr, AutoCheckinInfo.class);
        } else {
            autoCheckinInfo = new AutoCheckinInfo();
        }
        JSONObject result;
        try {
            result = new JSONObject();
            result.put("enable", autoCheckinInfo.isEnable());
            result.put("interval", autoCheckinInfo.getInterval());
            result.put("repeat", autoCheckinInfo.isRepeat());
            JSONArray daysArray = new JSONArray();
            // getDayOfWeek swaps a null array for an empty one, so this loop needs no null guard.
            for (int day : autoCheckinInfo.getDayOfWeek()) {
                daysArray.put(day);
            }
            result.put("day_of_week", daysArray);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Uses the same fallback as getAutoCheckinObject: an unset uid yields enable false, repeat
     * false, an empty times array and an empty day_of_week.
     */
    private JSONObject getNotifyObject() {
        String notifyInfoStr = configurationManager.getNotifyInfo(uid);

        NotifyInfo notifyInfo;
        if (!TextUtils.isEmpty(notifyInfoStr)) {
            notifyInfo = new Gson().fromJson(notifyInfoStr, NotifyInfo.class);
        } else {
            notifyInfo = new NotifyInfo();
        }
        JSONObject result;
        try {
            result = new JSONObject();
            result.put("enable", notifyInfo.isEnable());
            result.put("repeat", notifyInfo.isRepeat());
            JSONArray times = new JSONArray();
            // Each section becomes its own object holding the checkin and checkout values exactly
            // as NotifyTimeSection returns them.
            for (NotifyTimeSection timeSection : notifyInfo.getTimes()) {
                JSONObject jTimeSection = new JSONObject();
                jTimeSection.put("checkin", timeSection.getCheckin());
                jTimeSection.put("checkout", timeSection.getCheckout());
                times.put(jTimeSection);
            }
            result.put("times", times);
            JSONArray daysArray = new JSONArray();
            for (int day : notifyInfo.getDayOfWeek()) {
                daysArray.put(day);
            }
            result.put("day_of_week", daysArray);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
