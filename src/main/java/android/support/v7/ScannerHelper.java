/*
 * Sends a scan request and its ResultListener to the scanner service only when the
 * "/scanner/service" gate allows it; otherwise nothing happens and the listener is never called.
 */
package android.support.v7;

import android.app.Activity;

public class ScannerHelper {
    private static boolean isAvailable() {
        return FeatureGate.getInstance().isAllowed("/scanner/service");
    }

    public static void scan(Activity activity, ResultListener callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getScannerService().scan(activity, callback);
        }
    }
}
