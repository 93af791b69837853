/*
 * Contract for loading contacts; the result is reported through the given JsonCallback.
 */
package android.support.v7;

import android.content.Context;

public interface ContactsService extends BaseService {
    public void load(Context context, int direction, JsonCallback callback);
}
