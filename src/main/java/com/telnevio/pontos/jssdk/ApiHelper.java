/*
 * Answers page prompt calls. handleJsExec splits the prompt URL into callback id, service and
 * action. The service "event" goes to the event listener; any other call passes the interceptors
 * in the order they were added, and exec then runs it on a new thread against the plugin manager
 * registered under that service tag. Plugin managers share the host's lifecycle calls, which are
 * forwarded to each of them. A manager must be added before calls for its service arrive.
 * onDestroy unregisters the action receiver and clears managers and interceptors, so later calls
 * find no manager.
 */
package com.telnevio.pontos.jssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.pontos.jssdk.common.BasePluginManager;
import com.telnevio.pontos.jssdk.common.JsapiActionReceiver;
import com.telnevio.pontos.jssdk.common.JsapiEventListener;
import com.telnevio.pontos.jssdk.jsprompt.Interceptor;
import com.telnevio.pontos.jssdk.jsprompt.Result;
import com.telnevio.pontos.jssdk.model.PageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The page-to-native bridge of one browser. A page calls
 * prompt(JSON.stringify(args), "yzl://VERSION/CALLBACK_ID/SERVICE/ACTION"); the call passes the
 * interceptors, then runs on a worker thread in the plugin manager registered for SERVICE, and the
 * plugin answers through the page's callbacks (yzl.callbackSuccess / yzl.callbackError).
 * The service "event" carries what the bridge's own page script reports (see getPageScript).
 */
public class ApiHelper {
    private static final String TAG = "ApiHelper";
    public static final String EVENT_SERVICE = "event";
    public static final String EVENT_PAGE_CONTENT = "pageContent";
    public static final String EVENT_LONG_PRESS = "longPress";

    private final Context context;
    private final JssdkCallback jssdkCallback;
    private final JsapiEventListener eventListener;
    private final HashMap<String, BasePluginManager> pluginManagers = new HashMap<>();
    private final ArrayList<Interceptor> interceptors = new ArrayList<>();
    private BroadcastReceiver actionReceiver;

    public ApiHelper(Context context, JssdkCallback jssdkCallback, JsapiEventListener eventListener) {
        this.context = context;
        this.jssdkCallback = jssdkCallback;
        this.eventListener = eventListener;
    }

    /**
     * The script run on every loaded page: it reports the page's title, description and first
     * picture, and a long press on a picture.
     */
    public static String getPageScript() {
        // Every prompt from the page script carries version 1, callback id 0 and service "event",
        // so handleJsExec routes it to handleEvent by the final segment (pageContent or
        // longPress).
        String scheme = ApiConfig.getScheme() + "1/0/" + EVENT_SERVICE + "/";
        // The long press fires 800 ms after a touchstart on an img unless touchend or touchmove
        // clears the timer first; body is always sent empty.
        return "(function(){"
                + "function meta(n){var m=document.querySelector('meta[name=\"'+n+'\"]');return m?m.getAttribute('content'):'';}"
                + "var img=document.querySelector('img');"
                + "prompt(JSON.stringify([{title:document.title,desc:meta('description'),picurl:img?img.src:'',body:''}]),'" + scheme + EVENT_PAGE_CONTENT + "');"
                + "var timer=null;"
                + "document.addEventListener('touchstart',function(e){var t=e.target;if(t&&t.tagName==='IMG'){"
                + "timer=setTimeout(function(){prompt(JSON.stringify([{url:t.src}]),'" + scheme + EVENT_LONG_PRESS + "');},800);}},true);"
                + "document.addEventListener('touchend',function(){clearTimeout(timer);},true);"
                + "document.addEventListener('touchmove',function(){clearTimeout(timer);},true);"
                + "})();";
    }

    /**
     * Actions that plugins send (BasePlugin.sendAction) from this browser's context are handed to
     * receiver on the main thread.
     */
    public void register(List<String> actions, final JsapiActionReceiver receiver) {
        if (actions == null || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // BasePlugin.sendAction stores System.identityHashCode of its context under EXTRA_SENDER,
        // so only broadcasts sent with this same context object pass; a missing extra reads as 0.
        final int sender = System.identityHashCode(context);
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getIntExtra(BasePlugin.EXTRA_SENDER, 0) == sender) {
                    // The receiver always gets a non-null Bundle, even for an intent without
                    // extras.
                    Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
                    receiver.onReceive(context, intent.getAction(), extras);
                }
            }
        };
        // actionReceiver holds the receiver that onDestroy unregisters.
        LocalBroadcastManager.getInstance(context).registerReceiver(actionReceiver, filter);
    }

    public void addPluginManager(BasePluginManager pluginManager) {
        if (pluginManager != null) {
            // The JssdkCallback doubles as the cookie manager of every plugin and is set before
            // onCreate runs.
            pluginManager.setCookieManager(jssdkCallback);
            // Keyed by getTag, which must equal the service segment of the prompt URL; a manager
            // with an existing tag replaces the earlier one, which then gets no more lifecycle
            // calls.
            pluginManagers.put(pluginManager.getTag(), pluginManager);
            pluginManager.onCreate();
        }
    }

    public void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    /**
     * One page prompt: url is the prompt's default value, args its message (a JSON array).
     */
    public void handleJsExec(JssdkCallback callback, String url, String args, Result result) {
        // Starts empty so that the error callback in the catch block has an id even when parsing
        // fails before parts[1] is read.
        String callbackId = "";
        String service;
        String action;
        JSONArray arguments;
        try {
            // E.g. scheme + "1/42/device/getInfo" splits into ["1","42","device","getInfo"];
            // parts[0], the version, is not used. A null URL, one shorter than the scheme, or
            // fewer than four segments throws and lands in the catch.
            String[] parts = url.substring(ApiConfig.getScheme().length()).split("/");
            callbackId = parts[1];
            service = parts[2];
            action = parts[3];
            // Null or empty args become an empty array; text that is not a JSON array throws
            // JSONException.
            arguments = TextUtils.isEmpty(args) ? new JSONArray() : new JSONArray(args);
        } catch (Exception e) {
            Log.w(TAG, String.valueOf(e.getMessage()));
            callback.jsErrorCallback(callbackId, ApiConfig.Status.INSTANTIATION_EXCEPTION,
                    String.format("convert arguments error: %s", e.getMessage()), false);
            // confirm releases the page's waiting prompt() call, so every path that handles the
            // call itself ends with it.
            result.confirm("");
            return;
        }

        // Events skip interceptors and plugin managers and never reach a page callback.
        if (EVENT_SERVICE.equals(service)) {
            handleEvent(action, arguments);
            result.confirm("");
            return;
        }

        for (Interceptor interceptor : interceptors) {
            // The first interceptor returning false ends the call, and this method then does not
            // confirm result.
            if (!interceptor.intercept(service, action, callbackId, arguments, result)) {
                return;
            }
        }

        String ret = exec(callback, service, action, callbackId, arguments);
        // exec returns "" at once, so the prompt returns an empty string; the real result arrives
        // later through the callback.
        result.confirm(ret == null ? "" : ret);
    }

    private void handleEvent(String event, JSONArray arguments) {
        if (eventListener == null) {
            return;
        }
        try {
            if (EVENT_PAGE_CONTENT.equals(event)) {
                // Reads only the first array element; a missing element or a non-object throws
                // JSONException, which is logged and dropped. Unknown event names are ignored.
                eventListener.onPageContentGet(PageContent.fromJson(arguments.getJSONObject(0)));
            } else if (EVENT_LONG_PRESS.equals(event)) {
                eventListener.onLongPressed(arguments.getJSONObject(0).getString("url"));
            }
        } catch (JSONException e) {
            Log.w(TAG, e.toString());
        }
    }

    /**
     * Runs the action on a new thread and returns "" at once; the result reaches the page only
     * through the callback built from callbackId.
     */
    public String exec(final JssdkCallback callback, final String service, final String action,
                       final String callbackId, final JSONArray arguments) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Plugins answer on this worker thread, not on the main thread.
                BaseCallback baseCallback = new BaseCallback(callback, callbackId);
                BasePluginManager pluginManager = pluginManagers.get(service);
                // A service with no registered manager, including any call made after onDestroy,
                // answers with CLASS_NOT_FOUND_EXCEPTION.
                if (pluginManager == null) {
                    baseCallback.error(ApiConfig.Status.CLASS_NOT_FOUND_EXCEPTION);
                } else {
                    try {
                        // execute returns false for an action the manager does not serve, which
                        // becomes INVALID_ACTION.
                        if (!pluginManager.execute(service, action, arguments, baseCallback)) {
                            baseCallback.error(ApiConfig.Status.INVALID_ACTION);
                        }
                    } catch (JSONException e) {
                        Log.w(TAG, e.toString());
                        baseCallback.error(ApiConfig.Status.JSON_EXCEPTION);
                    }
                }
            }
        }).start();
        return "";
    }

    public void onPause() {
        for (BasePluginManager pluginManager : pluginManagers.values()) {
            pluginManager.onPause();
        }
    }

    public void onResume() {
        for (BasePluginManager pluginManager : pluginManagers.values()) {
            pluginManager.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePluginManager pluginManager : pluginManagers.values()) {
            pluginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        // Unregistered first, so plugin broadcasts sent during their onDestroy no longer reach the
        // receiver.
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        for (BasePluginManager pluginManager : pluginManagers.values()) {
            pluginManager.onDestroy();
        }
        pluginManagers.clear();
        interceptors.clear();
    }
}
