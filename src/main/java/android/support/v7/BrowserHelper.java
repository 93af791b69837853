/*
 * Static wrappers that pass browser fragment creation, the enabled flag, clearing and activity
 * attach/detach to the browser service, each guarded by the "/browser/service" gate. When the gate
 * is closed, the void calls do nothing.
 */
package android.support.v7;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class BrowserHelper {
    private static boolean isAvailable() {
        return FeatureGate.getInstance().isAllowed("/browser/service");
    }

    /**
     * Returns null when the gate is closed, so callers must check the result before using it; the
     * varargs go to the service unchanged.
     */
    public static Fragment createFragment(Object... objs) {
        return !isAvailable() ? null : ServiceLocator.getInstance().getBrowserService().createFragment(objs);
    }

    public static void setEnabled(boolean enabled) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getBrowserService().setEnabled(enabled);
        }
    }

    public static void clear() {
        if (isAvailable()) {
            ServiceLocator.getInstance().getBrowserService().clear();
        }
    }

    public static void attach(Activity activity) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getBrowserService().attach(activity);
        }
    }

    public static void detach(Activity activity) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getBrowserService().detach(activity);
        }
    }
}
