/*
 * Routes a service and action to its plugins; ApiHelper reports a false execute result as
 * INVALID_ACTION.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.common;

import org.json.JSONArray;
import org.json.JSONException;

public interface BasePluginManager {
    boolean execute(final String service, final String action, final JSONArray args,
            final BaseCallback callbackContext) throws JSONException;

    void onDestroy();

    void onCreate();

    void onPause();
}
