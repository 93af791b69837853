/*
 * Takes the page script's open, close and injectScriptCode actions and carries each out on the UI
 * thread against the one InAppBrowserDialog, whose current instance is read from
 * InAppBrowserDialog.inAppBrowserDialog. An open call parses its target, options and content, then
 * reloads the Cordova view, starts an outside activity, or clears cookies and shows the dialog
 * with the URL loaded. The callback of the last open is kept and exposed through
 * getCallbackContext. A file chooser result reaching the activity is passed to the dialog's
 * pending upload callback, and destroying the plugin closes the dialog.
 */
package com.telnevio.rainbow.cordova.inappbrowser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Cordova InAppBrowser plugin (service "InAppBrowser") of the Ionic screen:
 * open(url, target, options[, content]) shows the page in InAppBrowserDialog ("_blank" and other
 * targets), in the Cordova view itself ("_self", the default) or in the system's browser
 * ("_system"); close closes the dialog; injectScriptCode runs a script in the dialog's page. The
 * open call's callback stays open and hears the dialog's events (loadstart, loadstop, loaderror,
 * action, exit). options is "key=yes|no,..." (location, clearcache, clearsessioncache,
 * enableforward, enablefav, enablepacific); content is the JSON the dialog reads (header, uid,
 * host, webappUrl, originUrl).
 */
public class InAppBrowser extends CordovaPlugin {
    private static final String LOG_TAG = "InAppBrowser";
    /**
     * A script passing the text "null" for a missing argument is treated like an empty one, for
     * the target and the options alike.
     */
    private static final String NULL = "null";
    private static final String SELF = "_self";
    private static final String SYSTEM = "_system";
    /**
     * When both keys are yes, clearcache wins and clearsessioncache is not looked at, since all
     * cookies go anyway.
     */
    private static final String CLEAR_ALL_CACHE = "clearcache";
    private static final String CLEAR_SESSION_CACHE = "clearsessioncache";
    // request code of the dialog's file chooser
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Callback of the most recent open call; null until the first open and replaced by each later
     * one.
     */
    private CallbackContext callbackContext;

    /**
     * The dialog on screen, or null.
     */
    public static InAppBrowserDialog getDialog() {
        // Reads the dialog class's static field, so the result is whatever that class last stored
        // there, possibly a dialog already closed.
        return InAppBrowserDialog.inAppBrowserDialog;
    }

    public CordovaInterface getCordova() {
        return cordova;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    /**
     * Returning false makes Cordova report the action as invalid; close and injectScriptCode send
     * no result of their own.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("open")) {
            this.callbackContext = callbackContext;
            final String url = args.getString(0);
            String t = args.optString(1);
            // optString gives "" for a missing argument, so a missing, empty or "null" target all
            // mean _self.
            if (t == null || t.equals("") || t.equals(NULL)) {
                t = SELF;
            }
            final String target = t;
            final HashMap<String, Boolean> features = parseFeature(args.optString(2));
            // parseContent never returns null, so the dialog always gets a JSONObject, empty when
            // nothing usable was passed.
            final JSONObject content = parseContent(args.opt(3));

            // Views may only be touched on the UI thread, so the opening is posted there and runs
            // after execute has already returned.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SELF.equals(target)) {
                        webView.loadUrl(url);
                    } else if (SYSTEM.equals(target)) {
                        openExternal(url);
                    } else {
                        showWebPage(url, features, content);
                    }
                }
            });
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "");
            // Sent at once, before the posted work runs; keeping the callback lets later results
            // reach the same script callback instead of closing it.
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        } else if (action.equals("close")) {
            closeDialog();
        } else if (action.equals("injectScriptCode")) {
            String jsWrapper = null;
            if (args.getBoolean(1)) {
                jsWrapper = String.format("prompt(JSON.stringify([eval(%%s)]), 'gap-iab://%s')", callbackContext.getCallbackId());
            }
            injectDeferredObject(args.getString(0), jsWrapper);
        } else {
            return false;
        }
        return true;
    }

    private void showWebPage(String url, HashMap<String, Boolean> features, JSONObject content) {
        if (features != null) {
            if (Boolean.TRUE.equals(features.get(CLEAR_ALL_CACHE))) {
                CookieManager.getInstance().removeAllCookies(null);
            } else if (Boolean.TRUE.equals(features.get(CLEAR_SESSION_CACHE))) {
                CookieManager.getInstance().removeSessionCookies(null);
            }
        }
        InAppBrowserDialog dialog = InAppBrowserDialog.getInstance(this, features, content);
        // Title reset and Crosswalk cookies copied before the load so the first request of the
        // page carries the app's session; cookies were cleared above first, so cleared ones are
        // not copied.
        dialog.resetNavbarTitle();
        dialog.getInAppWebViewManager().setCookie(url);
        dialog.getInAppWebViewManager().load(url, null);
        dialog.show();
    }

    private void openExternal(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            cordova.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.e(LOG_TAG, "InAppBrowser: Error loading url " + url + ":" + e.toString());
        }
    }

    private void closeDialog() {
        // Read on the calling thread, closed on the UI thread; nothing happens when no dialog is
        // shown.
        final InAppBrowserDialog dialog = getDialog();
        if (dialog != null) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.closeDialog();
                }
            });
        }
    }

    /**
     * Runs source in the dialog's page; jsWrapper, if given, is a format whose %s receives source
     * as a JSON string (so the page can hand back the result).
     */
    public void injectDeferredObject(String source, String jsWrapper) {
        final InAppBrowserDialog dialog = getDialog();
        // Without a dialog the script is dropped and nothing is reported.
        if (dialog == null) {
            return;
        }
        final String scriptToInject;
        if (jsWrapper != null) {
            JSONArray jsonEsc = new JSONArray();
            jsonEsc.put(source);
            String jsonRepr = jsonEsc.toString();
            // Example: source alert("hi") becomes ["alert(\"hi\")"]; cutting the brackets leaves
            // the escaped literal "alert(\"hi\")", which eval in the wrapper runs as code.
            String jsonSourceString = jsonRepr.substring(1, jsonRepr.length() - 1);
            scriptToInject = String.format(jsWrapper, jsonSourceString);
        } else {
            scriptToInject = source;
        }
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.getInAppWebViewManager().evaluateJavascript(scriptToInject);
            }
        });
    }

    /**
     * Keeps the page's share settings (SharePlugin: onMenuShareTimeline / onMenuShareAppMessage)
     * for the dialog's share menu.
     */
    public void setMenuShare(JSONArray args, String callbackId, String type) {
        InAppBrowserDialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCustomShare(args, callbackId, type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        InAppBrowserDialog dialog = getDialog();
        // Only the dialog's file chooser request with an upload still waiting is answered; other
        // results are left alone.
        if (requestCode != FILECHOOSER_RESULTCODE || dialog == null || dialog.getUploadMessage() == null) {
            return;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            // When the returned intent carries no Uri, the dialog's getFileUri() is used instead;
            // a cancelled chooser gives null.
            result = intent == null || intent.getData() == null ? dialog.getFileUri() : intent.getData();
        }
        ValueCallback<Uri> uploadMessage = dialog.getUploadMessage();
        // Cleared before the callback runs, so a later result does not answer this upload a second
        // time.
        dialog.resetUploadMessage();
        uploadMessage.onReceiveValue(result);
    }

    @Override
    public void onDestroy() {
        closeDialog();
    }

    private HashMap<String, Boolean> parseFeature(String optString) {
        // Example: "location=no,clearcache" gives {location=false, clearcache=true}; a key without
        // a value, or with any value but "no", counts as true. Returns null when no options were
        // passed.
        if (optString == null || optString.equals(NULL) || optString.equals("")) {
            return null;
        }
        HashMap<String, Boolean> map = new HashMap<String, Boolean>();
        StringTokenizer features = new StringTokenizer(optString, ",");
        while (features.hasMoreElements()) {
            StringTokenizer option = new StringTokenizer(features.nextToken(), "=");
            if (option.hasMoreElements()) {
                String key = option.nextToken().trim();
                String value = option.hasMoreElements() ? option.nextToken().trim() : "yes";
                map.put(key, value.equals("no") ? Boolean.FALSE : Boolean.TRUE);
            }
        }
        return map;
    }

    private JSONObject parseContent(Object content) {
        // A JSONObject is used as is, a JSON string is parsed, and anything else, including
        // JSONObject.NULL or text that fails to parse, yields an empty object.
        if (content instanceof JSONObject) {
            return (JSONObject) content;
        }
        if (content instanceof String && !((String) content).isEmpty() && !NULL.equals(content)) {
            try {
                return new JSONObject((String) content);
            } catch (JSONException e) {
                LOG.w(LOG_TAG, "content is not JSON: " + e.getMessage());
            }
        }
        return new JSONObject();
    }
}
