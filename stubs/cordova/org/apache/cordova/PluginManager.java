/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): the plugin table of a Cordova web
 * view. Reads the <feature> entries of res/xml/config.xml, creates each plugin class when it is
 * first asked for (or at start for onload="true") and hands the page's exec calls to it.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private final CordovaWebView app;
    private final CordovaInterface ctx;

    // service name -> plugin class, from config.xml
    private final LinkedHashMap<String, String> entries = new LinkedHashMap<String, String>();
    private final List<String> onloadServices = new ArrayList<String>();
    // plugins created so far
    private final LinkedHashMap<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView app, CordovaInterface ctx) {
        this.app = app;
        this.ctx = ctx;
        loadPlugins();
    }

    /**
     * Creates the plugins that config.xml marks onload="true".
     */
    public void init() {
        for (String service : onloadServices) {
            getPlugin(service);
        }
    }

    /**
     * Reads <feature name="Service"><param name="android-package" value="a.b.Plugin"/></feature>
     * (with an optional <param name="onload" value="true"/>) from res/xml/config.xml.
     */
    private void loadPlugins() {
        Context context = app.getContext();
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            Log.i(TAG, "config.xml missing, no plugins");
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        String service = null;
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xml.getName();
                    if (tag.equals("feature")) {
                        service = xml.getAttributeValue(null, "name");
                    } else if (tag.equals("param") && service != null) {
                        String paramName = xml.getAttributeValue(null, "name");
                        String value = xml.getAttributeValue(null, "value");
                        if ("android-package".equals(paramName)) {
                            entries.put(service, value);
                        } else if ("onload".equals(paramName) && "true".equals(value)) {
                            onloadServices.add(service);
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && xml.getName().equals("feature")) {
                    service = null;
                }
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xml.close();
        }
    }

    /**
     * Runs action of the plugin named service with the JSON-array arguments; results go back to the
     * page's callback callbackId.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            Log.d(TAG, "exec() call to unknown plugin: " + service);
            app.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION), callbackId);
            return;
        }
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        try {
            boolean wasValidAction = plugin.execute(action, rawArgs, callbackContext);
            if (!wasValidAction) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            app.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION), callbackId);
        }
    }

    /**
     * The plugin for a service, created and initialized on first use; null if config.xml names no
     * such service or its class can't be created.
     */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            String className = entries.get(service);
            if (className == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "Error creating plugin " + className, e);
                return null;
            }
            plugin.initialize(ctx, app);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public synchronized void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(multitasking);
        }
    }

    public synchronized void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(multitasking);
        }
    }

    public synchronized void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
