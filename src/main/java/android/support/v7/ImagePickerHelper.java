package android.support.v7;

import android.app.Activity;

/**
 * An helper class that forwards image picking to the image picker service when that service is available.
 * The actual action will be implemented by the service.
 */
public class ImagePickerHelper {
    private  static  boolean isAvailable() {
        return FeatureGate.getInstance().isAllowed("/image/picker");
    }

    /**
     * Passes crop as true; use the six-argument form to choose crop explicitly.
     */
    public static void pick(Activity activity, boolean chooseFile, boolean compress, int maxCount, ListCallback callback) {
        pick(activity, chooseFile, compress, true, maxCount, callback);
    }

    /**
     * While the gate is denied nothing is picked and the callback is never invoked.
     */
    public static void pick(Activity activity, boolean chooseFile, boolean compress, boolean crop, int maxCount, ListCallback callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getImagePickerService().pick(activity, chooseFile, compress, crop, maxCount, callback);
        }
    }

    public static void pick(Activity activity, boolean chooseFile, int maxCount, ListCallback callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getImagePickerService().pick(activity, chooseFile, maxCount, callback);
        }
    }
}
