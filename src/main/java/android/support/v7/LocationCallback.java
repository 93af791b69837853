/*
 * Reports a located LBSLocation, or a failure message string.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.LBSLocation;

public interface LocationCallback {
    void onSuccess(LBSLocation location);
    void onFail(String errorMsg);
}
