/*
 * Implements ContactsService by handing each load to ContactsPicker and turning its selection or
 * cancellation into a JsonCallback result.
 */
package android.support.v7;

import android.content.Context;

import org.json.JSONObject;

public class DefaultAuthProvider implements ContactsService {

    @Override
    public void load(Context context, int authType, final JsonCallback callback) {
        // authType reaches the picker unchanged; a selection passes its JSONObject through, while
        // a cancel calls callback.onError with no detail.
        ContactsPicker.start(context, authType, new ContactsPicker.ResultCallback() {
            @Override
            public void onSelected(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onCancelled() {
                callback.onError();
            }
        });
    }

    @Override
    public void setContext(Context context) {
        // Setting the context does nothing here except call ContactsPicker.register.
        ContactsPicker.register(context);
    }
}
