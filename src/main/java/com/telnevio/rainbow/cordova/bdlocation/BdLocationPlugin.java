/*
 * Bridges a location request from the web layer to GetLocation and returns the answer through a
 * broadcast. execute stores the callback and restarts the location client. GetLocation then
 * broadcasts a JSON string under GET_LOCATION_ACTION, and the receiver registered in initialize
 * parses it and answers the stored callback. initialize must run before any result arrives,
 * because the receiver is registered there, and onDestroy unregisters it. GET_LOCATION relies on
 * GetLocation.init having created the client first.
 */
package com.telnevio.rainbow.cordova.bdlocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.telnevio.rainbow.cordova.bdlocation.consts.CMD;
import com.telnevio.rainbow.cordova.bdlocation.consts.Constants;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BdLocationPlugin extends CordovaPlugin
{
    private static final String TAG = "BdLocationPlugin";
    private CallbackContext _callbackContext;
    private Context _ctx;


    /**
     * Turns each broadcast into one answer on the latest callback. A non-empty extra is parsed as
     * a JSON object and returned as success. An empty or missing extra, or text that fails to
     * parse, returns an error with an empty message.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts that arrive before any execute call has stored a callback are dropped.
            if (_callbackContext != null) {
                String location = intent.getStringExtra("location");
                if (location != null && !location.equals("")) {
                    try {
                        JSONObject pos = new JSONObject(location);
                        _callbackContext.success(pos);
                    } catch (JSONException e) {
                        _callbackContext.error("");
                        e.printStackTrace();
                    }
                }
                else {
                    _callbackContext.error("");
                }
            }
        }
    };

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        Log.i(TAG, "initialize");
        super.initialize(cordova, webView);
        _ctx = cordova.getActivity().getApplicationContext();
        IntentFilter filter = new IntentFilter(Constants.GET_LOCATION_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and up the receiver is registered as not exported, so only broadcasts from
            // this app reach it; GetLocation matches this by setting its package on each intent.
            _ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            _ctx.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in initialize.
        _ctx.unregisterReceiver(receiver);
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.i(TAG, "action: " + action);
        this._callbackContext = callbackContext;

        // CMD.valueOf throws for names outside the enum; other constants are passed to the base
        // execute.
        CMD cmd = CMD.valueOf(action);
        boolean res = true;
        switch (cmd) {
            case GET_LOCATION: {
                // Returns true at once; the position itself arrives later through the receiver.
                res = getCurrentLocation(args);
                break;
            }
            default: {
                res = super.execute(action, args, callbackContext);
                break;
            }
        }

        return res;
    }

    private boolean getCurrentLocation(JSONArray args) {
        GetLocation.getLocation();
        return true;
    }
}
