package android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the XYLink SDK's thread handler (obfuscated android.util.f): a Handler on a looper
 * thread of its own (android.util.e), made by a(name, priority, callback).
 */
public class f extends Handler {

    private f(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    public static f a(String name, int priority, Handler.Callback callback) {
        return new f(e.a(name, priority).getLooper(), callback);
    }
}
