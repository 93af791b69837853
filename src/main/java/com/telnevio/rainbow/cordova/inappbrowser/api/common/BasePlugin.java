/*
 * Contract for one plugin: exec's return value reports whether the action was handled, and three
 * lifecycle hooks accompany it.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.common;

import org.json.JSONArray;
import org.json.JSONException;

public interface BasePlugin {
    boolean exec(String action, JSONArray arguments,
            BaseCallback callbackContext) throws JSONException;

    void onCreate();

    void onDestroy();

    void onPause();
}
