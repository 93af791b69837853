/*
 * Answers two JS actions with device data. One returns the Wi-Fi scan list, with the connected
 * network added on request; the other returns contacts loaded through ContactsHelper. exec stores
 * the callback in a field before dispatching, and the Wi-Fi and contacts listeners read that field
 * when they fire. The Wi-Fi path checks that Wi-Fi is on, asks for fine location on the UI thread,
 * and only then builds its result.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v7.AttendanceUtils;
import android.support.v7.ContactsHelper;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import android.support.v7.JsonCallback;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.common.model.WifiIds;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备本地信息插件， 获取wifi列表、通讯录...
 * 
 */
public class LocalInfoPlugin extends BasePlugin {
    private Context context;
    /**
     * Replaced on every exec; a listener still running from an earlier call reports to whichever
     * callback is stored when it fires.
     */
    private BaseCallback callback;

    public LocalInfoPlugin(Context context) {
        super(context);
        this.context = context;
    }

    @Override
	public boolean exec(String action, JSONArray args, BaseCallback callback) throws JSONException {
		boolean ret = true;
        this.callback = callback;

		if(action.equals(RainbowPluginManager.CMD.GET_WIFI_LIST.toString())) {
			getWiFiList(args.getJSONObject(0));
		} else if(action.equals(RainbowPluginManager.CMD.GET_CONTACTS.toString())) {
			getContacts(args.getJSONObject(0));
		} else {
			ret = super.exec(action, args, callback);
		}

		return ret;
	}

	private void getWiFiList(final JSONObject args) {
		// need_connect defaults to false; when it is true, a missing connection fails the whole
		// request with WIFI_NOT_CONNECTED.
		final boolean needConnect = args.optBoolean("need_connect", false);
		WifiManager wifiManager = (WifiManager)ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// With Wi-Fi off, the request fails at once with WIFI_DISABLED and no permission is asked.
		if(wifiManager.isWifiEnabled()) {
            requirePermission(new Action1<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if(granted) {
                        try {
                            JSONObject resultObj = new JSONObject();
                            if(needConnect){
                                WifiIds wifiIds = AttendanceUtils.getCurrentWifi(ctx);
                                if(wifiIds == null) {
                                    // Returns without sending the scan list.
                                    LocalInfoPlugin.this.callback.error(ApiConfig.Status.WIFI_NOT_CONNECTED);
                                    return;
                                } else {
                                    JSONObject wifiInfoObj = new JSONObject();
                                    wifiInfoObj.put("ssid", wifiIds.ssid);
                                    wifiInfoObj.put("bssid", wifiIds.bssid);
                                    resultObj.put("connected_wifi", wifiInfoObj);
                                }
                            }
                            // wifi_list is always present; connected_wifi appears only when
                            // need_connect was true.
                            resultObj.put("wifi_list", DeviceUtil.getScanResultsJson(ctx));
                            LocalInfoPlugin.this.callback.success(resultObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LocalInfoPlugin.this.callback.error(ApiConfig.Status.JSON_EXCEPTION);
                        }
                    } else {
                        LocalInfoPlugin.this.callback.error(ApiConfig.Status.WIFI_FINE_LOCATION_DENIED);
                    }
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
		} else {
		    callback.error(ApiConfig.Status.WIFI_DISABLED);
        }

	}

	private void getContacts(JSONObject args) {
        // type defaults to 0 and is passed to ContactsHelper unchanged.
        int type = args.optInt("type",0);
        ContactsHelper.load(context, type, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject item) {
                callback.success(item);
            }

            @Override
            public void onError() {
                // Any load failure is reported as USER_CANCEL.
                callback.error(ApiConfig.Status.USER_CANCEL);
            }
        });
    }

    /**
     * Posts the RxPermissions request to the UI thread and passes the single combined granted flag
     * to action. The error handler is empty, so if the request errors, action is never called and
     * nothing is reported.
     */
    private void requirePermission(final Action1<Boolean> action, final String... permissions) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RxPermissions((Activity)ctx).request(permissions).subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            }
        });
    }
}
