/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): the object the Cordova web view
 * offers to the page's script as "_cordovaNative"; cordova.js calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) to run a plugin action.
 */
package org.apache.cordova;

import android.webkit.JavascriptInterface;

public class ExposedJsApi {
    private final PluginManager pluginManager;

    ExposedJsApi(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    /**
     * Runs the call; the result comes back later as cordova.callbackFromNative(...).
     */
    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        if (arguments == null) {
            return "@Null arguments.";
        }
        try {
            pluginManager.exec(service, action, callbackId, arguments);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
}
