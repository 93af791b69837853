/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): the arguments of a plugin call,
 * read from the JSON array that the page's script sent.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaArgs {
    private JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        this.baseArgs = args;
    }

    public String getString(int index) throws JSONException {
        return baseArgs.getString(index);
    }

    public boolean isNull(int index) {
        return baseArgs.isNull(index);
    }
}
