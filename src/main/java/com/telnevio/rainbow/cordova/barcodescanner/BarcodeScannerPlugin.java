/*
 * Exposes a SCAN action to the web layer. execute stores the callback and starts
 * MipcaActivityCapture under REQUEST_CODE. onActivityResult later answers that stored callback
 * with the scanned text, with an empty object on cancel, or with an error. Only the most recent
 * callback is kept, so a second execute before the result arrives replaces the one the result goes
 * to.
 */
package com.telnevio.rainbow.cordova.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mining.app.zxing.MipcaActivityCapture;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeScannerPlugin extends CordovaPlugin
{
    /**
     * Tags the capture activity's result so that onActivityResult ignores results from other
     * requests.
     */
    public static final int REQUEST_CODE = 195543262;

    private Context _ctx;
    private CordovaInterface _cordova;
    private CallbackContext _callbackContext;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        _cordova = cordova;
        _ctx = cordova.getActivity().getApplicationContext();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Kept for onActivityResult, which runs later and has no other reference to the caller.
        this._callbackContext = callbackContext;

        // Action.valueOf throws IllegalArgumentException for a name that is not one of its
        // constants, so an unknown action ends in an exception rather than a false return.
        Action cmd = Action.valueOf(action);
        boolean result = true;
        switch (cmd) {
            case SCAN:
                scan();
                break;
            default:
                break;
        }

        return result;
    }

    private void scan() {
        Intent intent = new Intent(_ctx, MipcaActivityCapture.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        _cordova.startActivityForResult(this, intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                JSONObject obj = new JSONObject();
                try {
                    // The capture activity returns the decoded text in the "result" extra, which
                    // is sent back under the key "text".
                    obj.put("text", intent.getStringExtra("result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this._callbackContext.success(obj);
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                JSONObject obj = new JSONObject();
                // A cancelled scan still reports success, but the object has no "text" key, so the
                // caller tells a cancel apart by the missing key.
                this._callbackContext.success(obj);
            }
            else {
                this._callbackContext.error("Unexpected error");
            }
        }
    }
}
