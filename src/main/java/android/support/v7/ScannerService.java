/*
 * Contract for scanning: it accepts any Context and reports through a ResultListener.
 */
package android.support.v7;

import android.content.Context;

public interface ScannerService extends BaseService {
    public void scan(Context activity, ResultListener listener);
}
