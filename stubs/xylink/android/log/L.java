package android.log;

import android.util.Log;

/**
 * Stand-in for the XYLink SDK's log helper (obfuscated android.log.L): hands on to
 * android.util.Log. Calls without a tag use "XYLink".
 */
public final class L {

    private static final String DEFAULT_TAG = "XYLink";

    private L() {
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(DEFAULT_TAG, msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
