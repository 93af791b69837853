/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): the Cordova web view, a real
 * android.webkit.WebView. The page's script calls plugins through the "_cordovaNative" bridge
 * (ExposedJsApi.exec); results and other native calls are run as script in the page.
 */
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    public static final String TAG = "CordovaWebView";

    public PluginManager pluginManager;
    private CordovaInterface cordova;
    private boolean pluginsStarted;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CordovaWebView(Context context) {
        super(context);
        if (context instanceof CordovaInterface) {
            this.cordova = (CordovaInterface) context;
        } else {
            LOG.w(TAG, "Your activity must implement CordovaInterface to work");
        }
        setup();
    }

    private void setup() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        pluginManager = new PluginManager(this, cordova);
        setWebViewClient(new IceCreamCordovaWebViewClient(cordova, this));
        addJavascriptInterface(new ExposedJsApi(pluginManager), "_cordovaNative");
    }

    /**
     * Loads a page; the first page load also starts the onload plugins.
     */
    @Override
    public void loadUrl(String url) {
        if (!pluginsStarted && !url.startsWith("javascript:")) {
            pluginsStarted = true;
            pluginManager.init();
        }
        super.loadUrl(url);
    }

    /**
     * Runs a statement in the page (on the UI thread).
     */
    public void sendJavascript(final String statement) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(statement, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(statement, null);
                }
            });
        }
    }

    /**
     * Hands a plugin result to the page's callback callbackId (cordova.callbackFromNative).
     */
    public void sendPluginResult(PluginResult result, String callbackId) {
        String js = result.toCallbackJs(callbackId);
        if (js != null) {
            sendJavascript(js);
        }
    }

    public void handlePause(boolean keepRunning) {
        sendJavascript("try{cordova.fireDocumentEvent('pause');}catch(e){console.log('exception firing pause event from native');};");
        pluginManager.onPause(keepRunning);
    }

    public void handleResume(boolean keepRunning) {
        sendJavascript("try{cordova.fireDocumentEvent('resume');}catch(e){console.log('exception firing resume event from native');};");
        pluginManager.onResume(keepRunning);
    }

    /**
     * Tells the page and the plugins that the view goes away, and empties it.
     */
    public void handleDestroy() {
        sendJavascript("try{cordova.require('cordova/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");
        super.loadUrl("about:blank");
        pluginManager.onDestroy();
    }
}
