/*
 * Stand-in for the Baidu map SDK: keeps the application context, which the search stand-ins
 * (GeoCoder) need to reach Android's Geocoder. Searches made before initialize() answer with an
 * error, as the SDK's do.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Not in the SDK: lets the search stand-ins reach the context given to initialize().
     */
    public static Context getContext() {
        return appContext;
    }
}
