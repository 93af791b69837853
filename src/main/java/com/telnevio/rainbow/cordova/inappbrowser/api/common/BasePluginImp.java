/*
 * Base plugin whose exec returns false for every action until a subclass overrides it. onDestroy
 * clears the stored context, so subclasses must not use ctx after it runs.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BasePluginImp implements BasePlugin {
    protected Context ctx;

    public BasePluginImp(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public boolean exec(String action, JSONArray arguments, BaseCallback callbackContext) throws JSONException {
        return false;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        ctx = null;
    }

    @Override
    public void onPause() {

    }
}
