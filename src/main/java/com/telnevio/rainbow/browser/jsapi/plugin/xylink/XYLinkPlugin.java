/*
 * Bridges two JavaScript actions to the video-meeting SDK. exec checks runtime permissions on
 * every call, then runs login or meeting entry and passes any other action to BasePlugin. Login
 * stores the display name and a success flag in fields that meeting entry reads later, so entering
 * a meeting only works after a successful login. Each exec call replaces the stored callback, so
 * SDK results and activity results reply to whichever callback came last. Error codes from the SDK
 * and from activity results go through the same mapping to Status values.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.NavigationHelper;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.valvirex.sdk.otf.NemoSDK;
import com.telnevio.pontos.jssdk.ApiConfig.Status;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.browser.jsapi.plugin.RainbowPluginManager;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.RetrofitHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYLinkPlugin extends BasePlugin {

    private NemoSDK nemoSDK;
    /**
     * Replaced on every exec. The login listener and onActivityResult read this field when they
     * fire, so they answer through the latest call's callback.
     */
    private BaseCallback callback;
    private String displayName;
    /**
     * Set only by login outcomes. xyEnterMeeting replies UNLOGIN while it is false.
     */
    private boolean isLoginSuccess;
    private Context context;
    /**
     * Makes the overlay settings screen open at most once per plugin instance, even if the user
     * leaves the setting off.
     */
    private boolean overlayAsked;

    public XYLinkPlugin(Context rainbowContext) {
        super(rainbowContext);
        nemoSDK = NemoSDK.getInstance();
        // Permission requests and call launches cast this to Activity, so the plugin must be given
        // an Activity context.
        context = rainbowContext;
    }

    @Override
    public boolean exec(String action, JSONArray data, BaseCallback callback) throws JSONException {
        boolean runAsync = true;
        this.callback = callback;

        // Runs before every action but does not wait for the user's answer, so the action below
        // goes ahead whether or not permissions are granted.
        checkPermission();

        if (action.equals(RainbowPluginManager.CMD.XYLINK_LOGIN.toString())) {
            xyLinkLogin(data.getJSONObject(0));
        } else if (action.equals(RainbowPluginManager.CMD.XYLING_ENTER_MEETING.toString())) {
            xyEnterMeeting(data.getJSONObject(0));
        } else {
            // Unknown actions fall back to BasePlugin, and its result is returned. The two handled
            // actions always return true.
            runAsync = super.exec(action, data, callback);
        }

        return runAsync;
    }

    /**
     * 动态权限检查
     */
    private void checkPermission() {
        // Each branch returns after asking, so at most one request is made per call and the
        // remaining permissions are asked on later exec calls. When both camera and audio are
        // missing, they are requested together.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 0);
            return;
        }

        if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }

        // canDrawOverlays is only checked from API 23 (M) on.
        if(!overlayAsked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)){
            overlayAsked = true;
            Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(overlayIntent, 0);
            return;
        }
    }

    private void xyLinkLogin(JSONObject object) throws JSONException {

        // getString throws JSONException when a key is missing, so all three keys are required
        // even when their values are empty.
        displayName = object.getString("username");
        String password = object.getString("password");
        // The token is stored for the HTTP client before the credentials are checked, so it is
        // kept even when login is rejected here.
        RetrofitHttpClient.USER_TOKEN = object.getString("userToken");

        // Only the case where both fields are empty is rejected locally. If just one field is
        // empty, the request still goes to the SDK.
        if (displayName.isEmpty() && password.isEmpty()) {
            isLoginSuccess = false;
            callback.error(Status.INVALID_PARAM);
        } else {
            nemoSDK.loginXYlinkAccount(displayName, password, new ConnectNemoCallback() {
                @Override
                public void onFailed(int i) {
                    isLoginSuccess = false;
                    // Codes 1 to 6 become Status errors. Any other code sends no reply.
                    setCallbackError(i);
                }

                @Override
                public void onSuccess(LoginResponseData loginResponseData, boolean b) {
                    isLoginSuccess = true;
                    callback.success("登陆成功");
                }

                @Override
                public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {

                }
            });
        }
    }

    private void xyEnterMeeting(JSONObject object) throws JSONException {

        // displayName from the earlier login becomes the name shown in the call.
        if (!isLoginSuccess) {
            callback.error(Status.UNLOGIN);
        } else {
            // All six keys are required. A missing key or an unconvertible value makes getString,
            // getInt or getBoolean throw JSONException before the number check runs.
            String number = object.getString("number");
            String password = object.getString("password");
            int reqType = object.getInt("reqType");
            int meetingType = object.getInt("meetingType");
            boolean isMuteMic = object.getBoolean("isMuteMic");
            boolean isMuteVideo = object.getBoolean("isMuteVideo");

            if (number.isEmpty()) {

                callback.error(Status.INVALID_PARAM);

            } else {

                // No success reply is sent here. The callback is answered only on the error paths
                // above, or later through onActivityResult.
                NavigationHelper.getInstance().openXylinkCall((Activity) context, displayName, number, password, reqType, meetingType, isMuteMic, isMuteVideo);
            }
        }
    }

    private void setCallbackError(int i) {
        // Example: code 3 replies WRONG_PASSWORD, while code 0 or 7 matches no case and nothing is
        // sent.
        switch (i) {
            case 1:
                callback.error(Status.INVALID_PARAM);
                break;
            case 2:
                callback.error(Status.NETWORK_UNAVAILABLE);
                break;
            case 3:
                callback.error(Status.WRONG_PASSWORD);
                break;
            case 4:
                callback.error(Status.HOST_ERROR);
                break;
            case 5:
                callback.error(Status.CONTAINS_SPEC_CHARS);
                break;
            case 6:
                callback.error(Status.INVALID_APPID);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 105 is handled. A nonzero type extra goes through setCallbackError,
        // and a missing extra reads as 0 and is ignored.
        if (requestCode == 105) {
            int type = intent.getIntExtra("type", 0);
            if (type != 0) {
                setCallbackError(type);
            }
        }
    }
}
