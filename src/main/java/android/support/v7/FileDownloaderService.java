/*
 * Contract for starting a download that reports through a ProgressCallback, and for stopping or
 * opening one by an int id.
 */
package android.support.v7;

import android.app.Activity;

public interface FileDownloaderService extends BaseService {
    public void download(Activity activity, String tag, String url, boolean silent, ProgressCallback callback);

    public void stop(Activity activity, int progressId);

    public void open(Activity activity, int progressId, String file);
}
