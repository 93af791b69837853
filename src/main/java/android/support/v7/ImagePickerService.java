/*
 * Contract for picking up to max images or files, with the result delivered through a
 * ListCallback.
 */
package android.support.v7;

import android.app.Activity;

public interface ImagePickerService extends BaseService {
    void pick(Activity activity, boolean chooseFile, int max, ListCallback callback);
    void pick(Activity activity, boolean crop, boolean compress, boolean chooseFile, int max, ListCallback callback);
}
