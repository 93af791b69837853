/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): Cordova's log helper, handing on to
 * android.util.Log.
 */
package org.apache.cordova;

import android.util.Log;

public class LOG {

    public static void w(String tag, String s) {
        Log.w(tag, s);
    }

    public static void e(String tag, String s) {
        Log.e(tag, s);
    }
}
