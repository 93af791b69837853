/*
 * Answers two page queries from local sources. exec sends user-info requests to the username held
 * by UserSession and device-info requests to DeviceUtil, and defers any other action to
 * BasePlugin.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import android.content.Context;
import android.support.v7.UserSession;
import android.text.TextUtils;

import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.common.util.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPlugin extends BasePlugin {
    public UserInfoPlugin(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean exec(String action, JSONArray args, BaseCallback callbackContext) throws JSONException {
        boolean rv = true;
        if (action.equals(RainbowPluginManager.CMD.GET_USER_INFO.toString())) {
            getUserInfo(callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.GET_DEVICE_INFO.toString())) {
            getDeviceInfo(callbackContext);
        } else {
            rv = super.exec(action, args, callbackContext);
        }
        return rv;
    }

    /**
     * 获得用户的基本信息
     */
    private void getUserInfo(BaseCallback callbackContext) {
        // The username string is the whole answer; a null or empty name gets an error message
        // instead.
        String userInfo = UserSession.getInstance().getUsername();
        if (TextUtils.isEmpty(userInfo)) {
            callbackContext.error("get userInfo failed.");
        } else
            callbackContext.success(userInfo);
    }

    /**
     * 获取当前设备相关信息
     */
    private void getDeviceInfo(BaseCallback callbackContext) throws JSONException {
        // The device id, model and MAC address are packed into one JSON object under deviceId,
        // deviceDesc and macAddress. A JSONException from put propagates to the caller of exec.
        String deviceId = DeviceUtil.getDeviceId(ctx);
        String deviceDesc = DeviceUtil.buildDevice(ctx).model;
        String macAddress = DeviceUtil.getMacAddress(ctx);
        JSONObject result = new JSONObject();
        result.put("deviceId", deviceId);
        result.put("deviceDesc", deviceDesc);
        result.put("macAddress", macAddress);
        callbackContext.success(result);
    }
}
