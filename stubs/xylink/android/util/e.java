package android.util;

import android.os.HandlerThread;

/**
 * Stand-in for the XYLink SDK's looper thread (obfuscated android.util.e): a HandlerThread that
 * a(name, priority) creates and starts.
 */
public class e extends HandlerThread {

    private e(String name, int priority) {
        super(name, priority);
    }

    public static e a(String name, int priority) {
        e thread = new e(name, priority);
        thread.start();
        return thread;
    }
}
