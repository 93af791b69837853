package com.telnevio.pontos.jssdk.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.telnevio.pontos.jssdk.InAppCookieManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One group of page actions. A plugin is built by its manager with the browser's Context; exec
 * returns false for an action it does not know, so the bridge answers INVALID_ACTION.
 */
public abstract class BasePlugin {
    /**
     * Extra carrying the identity of the sending context, so that only the browser the plugin
     * belongs to takes the action.
     */
    public static final String EXTRA_SENDER = "jsapi_sender";

    protected Context ctx;

    private InAppCookieManager cookieManager;

    public BasePlugin(Context ctx) {
        this.ctx = ctx;
    }

    public boolean exec(String action, JSONArray args, BaseCallback callback) throws JSONException {
        return false;
    }

    void setCookieManager(InAppCookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    /**
     * The browser's cookies for url, or null when the plugin is not attached to a browser.
     */
    protected String getCookie(String url) {
        return cookieManager == null ? null : cookieManager.getCookie(url);
    }

    /**
     * Hands an action to the browser screen (JsapiActionReceiver), on the main thread.
     */
    protected void sendAction(Context context, String action) {
        sendAction(context, action, new Bundle());
    }

    protected void sendAction(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.putExtras(extras);
        intent.putExtra(EXTRA_SENDER, System.identityHashCode(context));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
