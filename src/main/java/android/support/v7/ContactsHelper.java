package android.support.v7;

import android.content.Context;

/**
 * An helper class that forwards contact loading to the contacts service when that service is available.
 * The actual action will be implemented by the service.
 */
public class ContactsHelper {
    private static boolean isAvailable() {
        return FeatureGate.getInstance().isAllowed("/contacts/service");
    }

    /**
     * While the gate is denied nothing is loaded and the callback is never invoked.
     */
    public static void load(Context context, int cached, JsonCallback callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getContactsService().load(context, cached, callback);
        }
    }
}
