package android.support.v7;

import android.content.Context;

/**
 * An helper class that forwards area choosing to the area chooser service when that service is available.
 * The actual action will be implemented by the service.
 */
public class AreaChooserHelper {

    /**
     * The gate is checked on every call, so a change takes effect at the next call; while denied,
     * choose and close do nothing and the listener is not called.
     */
    private static boolean isAvailable() {
        return FeatureGate.getInstance().isAllowed("/area_chooser/service");
    }

    public static void choose(Context context, String province, String city, String code, String title, SubmitCallback listener) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAreaChooserService().chooseArea(context, province, city, code, title, listener);
        }
    }

    public static void close() {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAreaChooserService().close();
        }
    }
}
