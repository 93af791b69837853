package com.telnevio.rainbow.cordova.baidumap;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telnevio.rainbow.cordova.baidumap.consts.CMD;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMapPlugin extends CordovaPlugin {
    private static final String TAG = "BaiduMapPlugin";
    private static Context _ctx;
    private static CallbackContext callbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        Log.i(TAG, "initialize");
        super.initialize(cordova, webView);
        _ctx = cordova.getActivity().getApplicationContext();
    }

    /**
     * Called when the system is about to start resuming a previous activity.
     *
     * @param multitasking Flag indicating if multitasking is turned on for app
     */
    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    /**
     * Called when the activity will start interacting with the user.
     *
     * @param multitasking Flag indicating if multitasking is turned on for app
     */
    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    /**
     * The final call you receive before your activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Executes the request.
     *
     * @param action   The action to execute.
     * @param args     JSONArry of arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return True if the action was valid, false if not.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.i(TAG, "action: "+action);
        this.callbackContext = callbackContext;
        boolean result = false;

        CMD cmd = CMD.valueOf(action);
        switch (cmd) {
            case SELECT_LOCATION:
                result = selectLocationOnMap(args);
                break;
            case SHOW_LOCATIONS:
                result = showLocationsOnMap(args);
                break;
            default:
                result = super.execute(action, args, callbackContext);
                break;
        }

        return result;
    }

    private boolean selectLocationOnMap(JSONArray args) {
        Intent intent = new Intent(_ctx, SelectLocation.class);
        String data = "";
        try {
            JSONObject jsObj = args.getJSONObject(0);
            //区分输入类型
            JSONObject opts = args.optJSONObject(1);
            if (opts != null && opts.has("inputType")) {
                jsObj.put("inputType", opts.getString("inputType"));
            }

            data = jsObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _ctx.startActivity(intent);

        return true;
    }

    private boolean showLocationsOnMap(JSONArray args) {

        Intent intent = new Intent(_ctx, ShowLocations.class);
        String data = args.toString();

        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _ctx.startActivity(intent);

        return true;
    }


    public static void sendLocationResult(boolean resultType, JSONObject message) {
        if (resultType) {
            callbackContext.success(message);
        } else {
            callbackContext.error(message);
        }
    }
}
