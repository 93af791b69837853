/*
 * Reports a location or a failure message, plus a cancel signal carrying nothing.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.LBSLocation;

public interface LocationListener {
    void onCancel();
    void onSuccess(LBSLocation location);
    void onFail(String errorMsg);
}
