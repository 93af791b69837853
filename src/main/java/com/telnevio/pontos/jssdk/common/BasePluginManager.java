package com.telnevio.pontos.jssdk.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telnevio.pontos.jssdk.InAppCookieManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves the page calls of one service tag. The plugins are built once, from getPluginClasses, each
 * through its (Context) constructor and keyed by its simple class name; getPluginCMDs maps every
 * action name to that key.
 */
public abstract class BasePluginManager {
    protected final Context ctx;
    protected final HashMap<String, BasePlugin> pluginHashMap = new HashMap<>();
    protected final HashMap<String, String> funcToPluginMap = new HashMap<>();

    public BasePluginManager(Context ctx) {
        this.ctx = ctx;
        for (Class pluginClass : getPluginClasses()) {
            try {
                Object plugin = pluginClass.getConstructor(Context.class).newInstance(ctx);
                if (plugin instanceof BasePlugin) {
                    pluginHashMap.put(pluginClass.getSimpleName(), (BasePlugin) plugin);
                }
            } catch (Exception | LinkageError e) {
                // A plugin that cannot be built is left out; its actions then report as unknown.
                Log.w(getClass().getSimpleName(), pluginClass.getSimpleName() + ": " + e);
            }
        }
        funcToPluginMap.putAll(getPluginCMDs());
    }

    public abstract String getTag();

    public abstract Class[] getPluginClasses();

    public abstract HashMap<String, String> getPluginCMDs();

    /**
     * Returns false when the action is not served here.
     */
    public abstract boolean execute(String tag, String action, JSONArray args, BaseCallback callback) throws JSONException;

    public void setCookieManager(InAppCookieManager cookieManager) {
        for (BasePlugin plugin : pluginHashMap.values()) {
            plugin.setCookieManager(cookieManager);
        }
    }

    public void onCreate() {
        for (BasePlugin plugin : pluginHashMap.values()) {
            plugin.onCreate();
        }
    }

    public void onPause() {
        for (BasePlugin plugin : pluginHashMap.values()) {
            plugin.onPause();
        }
    }

    public void onResume() {
        for (BasePlugin plugin : pluginHashMap.values()) {
            plugin.onResume();
        }
    }

    public void onDestroy() {
        for (BasePlugin plugin : pluginHashMap.values()) {
            plugin.onDestroy();
        }
        pluginHashMap.clear();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePlugin plugin : pluginHashMap.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BasePlugin plugin : pluginHashMap.values()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
