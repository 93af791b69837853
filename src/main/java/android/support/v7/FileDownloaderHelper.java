package android.support.v7;

import android.app.Activity;

/**
 * An helper class that forwards file downloads to the file downloader service when that service is available.
 * The actual action will be implemented by the service itself.
 */
public class FileDownloaderHelper {
    private static boolean isAvailable() {
        return FeatureGate.getInstance().isAllowed("/file_downloader/service");
    }

    /**
     * While the gate is denied no download starts and the callback is never invoked.
     */
    public static void download(Activity activity, String title, String path, boolean asyncMode, ProgressCallback callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getFileDownloaderService().download(activity, title, path, asyncMode, callback);
        }
    }

    /**
     * stop and open are silently dropped when the gate is denied.
     */
    public static void stop(Activity activity, int notificationId) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getFileDownloaderService().stop(activity, notificationId);
        }
    }

    public static void open(Activity activity, int notificationId, String command) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getFileDownloaderService().open(activity, notificationId, command);
        }
    }
}
