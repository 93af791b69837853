package android.util;

import android.net.NetworkInfo;

/**
 * Stand-in for the XYLink SDK's network state helper (obfuscated android.util.b): reads the
 * network state (android.util.a) from a NetworkInfo.
 */
public final class b {

    private b() {
    }

    public static a a(NetworkInfo info) {
        if (info == null) {
            return null;
        }
        return new a(info.isConnected(), info.getType(), info.getSubtype(), info.getTypeName());
    }
}
