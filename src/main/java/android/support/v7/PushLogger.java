/*
 * Wraps android.util.Log behind a DEBUG switch. DEBUG compares two different literals and is
 * therefore false, so no method here writes anything.
 */
package android.support.v7;

import android.util.Log;

public class PushLogger {

    private static final boolean DEBUG = "release".equals("debug");

    public static void logError(Class<?> clazz, String msg) {
        if (DEBUG) {
            Log.e(clazz.getSimpleName(), msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

}
