/*
 * Routes calls for one named service to the plugin that owns each action. The constructor builds
 * every plugin listed in Config.PluginClass by reflection and maps each Config.CMD name to its
 * plugin key. execute then resolves the action to a key and the key to a plugin, and onDestroy
 * tears down every plugin.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.plugin;

import android.content.Context;

import com.telnevio.rainbow.cordova.inappbrowser.api.Config;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BasePlugin;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BasePluginManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class RainbowPluginManager implements BasePluginManager {
    public static final String SERVICE = "yzl";
    private final HashMap<String, BasePlugin> pluginHashMap;
    private final HashMap<String, String> funcToPluginMap;
    private final Context ctx;

    public RainbowPluginManager(Context context) {
        this.ctx = context;
        pluginHashMap = new HashMap<>();
        funcToPluginMap = new HashMap<>();
        init();
    }

    private void init() {
        for (Config.PluginClass pluginClass : Config.PluginClass.values()) {
            try {
                // Each plugin class needs a public constructor taking a Context. A class that
                // fails to build is logged and skipped, so its actions later return false.
                Object plugin = pluginClass.getPluginClass().getConstructor(Context.class).newInstance(ctx);
                if (plugin instanceof BasePlugin) {
                    pluginHashMap.put(pluginClass.toString(), (BasePlugin) plugin);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        for (Config.CMD cmd : Config.CMD.values()) {
            funcToPluginMap.put(cmd.toString(), cmd.getPlugin());
        }
    }

    @Override
    public boolean execute(String service, String action, JSONArray arguments, BaseCallback callback) throws JSONException {
        boolean isHandle = false;
        // Returns false for another service, an unknown action, or an action whose plugin failed
        // to build. Otherwise it returns the plugin's own exec result.
        if (service.equals(SERVICE)) {
            BasePlugin plugin = pluginHashMap.get(funcToPluginMap.get(action));
            if (plugin != null) {
                isHandle = plugin.exec(action, arguments, callback);
            }
        }
        return isHandle;
    }

    @Override
    public void onDestroy() {
        // Calls onDestroy on each plugin and then empties the map, so execute handles nothing
        // afterwards.
        if (pluginHashMap != null) {
            for (BasePlugin plugin : pluginHashMap.values()) {
                plugin.onDestroy();
            }
            pluginHashMap.clear();
        }
    }

    @Override
    public void onCreate() {}

    @Override
    public void onPause() {}
}
