package com.telnevio.rainbow.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.ServiceLocator;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.ApiHelper;
import com.telnevio.pontos.jssdk.JssdkCallback;
import com.telnevio.pontos.jssdk.jsprompt.Result;
import com.telnevio.rainbow.browser.jsapi.plugin.RainbowPluginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A page of the in-app browser calling the JS API (yzl.ACTION(args)), for tests of the plugins.
 * Robolectric's WebView runs no script, so the host plays the page: its prompt goes through the
 * app's bridge (ApiHelper.handleJsExec, which runs the call on a worker thread in the plugin
 * manager the browser registers, RainbowPluginManager, on the browser's activity), and the answer
 * that would reach the page's callback is kept as {"status": OK or the error code, "message": ..}.
 * The browser's own checks in front of the bridge (config, JS-API authorisation) are not played.
 * Activity results reach the plugins as the browser hands them on (onActivityResult).
 */
public class JsPage implements JssdkCallback {

    private final ApiHelper bridge;
    private final RainbowPluginManager plugins;
    private final Map<String, JSONObject> answers = new ConcurrentHashMap<>();
    private int calls;

    public JsPage(Activity browser) {
        // the browser module, set up as the browser screen has it (its service also starts the OCR SDK)
        ServiceLocator.getInstance().getBrowserService();
        plugins = new RainbowPluginManager(browser);
        bridge = new ApiHelper(browser, this, null);
        bridge.addPluginManager(plugins);
    }

    /**
     * The page calls yzl.action(args) (args: one JSON object); the prompt returns at once and the
     * call runs meanwhile (the main looper too). Returns the call's callback id.
     */
    public String call(String action, String args) {
        String callbackId = "cb" + (++calls);
        bridge.handleJsExec(this, ApiConfig.getScheme() + "1/" + callbackId + "/" + RainbowPluginManager.TAG + "/" + action,
                "[" + args + "]", new Result() {
                    @Override
                    public void confirm(String value) {
                    }
                });
        StartApp.idle();
        return callbackId;
    }

    /** The page's answer to the call, once it has come (the main looper runs meanwhile); null if none. */
    public JSONObject answer(String callbackId) {
        for (int i = 0; i < 6 && !answers.containsKey(callbackId); i++) {
            StartApp.idle();
        }
        return answers.get(callbackId);
    }

    /** Calls and waits for the answer. */
    public JSONObject run(String action, String args) {
        return answer(call(action, args));
    }

    /** The browser hands its activity results on to the plugins. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        plugins.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void jsSuccessCallback(String callbackId, Object message, boolean keepCallback) {
        keep(callbackId, ApiConfig.Status.OK.getCode(), message);
    }

    @Override
    public void jsErrorCallback(String callbackId, ApiConfig.Status status, Object message, boolean keepCallback) {
        keep(callbackId, status.getCode(), message);
    }

    private void keep(String callbackId, int status, Object message) {
        try {
            answers.put(callbackId, new JSONObject().put("status", status).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void execJsapi(String service, String action, String callbackId, JSONArray args) {
        bridge.exec(this, service, action, callbackId, args);
    }

    @Override
    public void setPageCookie(String url, String cookie) {
    }

    @Override
    public String getCookie(String url) {
        return null;
    }
}
