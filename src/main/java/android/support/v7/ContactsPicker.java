/*
 * Connects a caller that wants contacts to the picker activity, which answers by a local broadcast
 * rather than an activity result. start registers the receiver if needed, stores the callback in a
 * static field and launches the activity with the selection type. The receiver takes the stored
 * callback and clears it before calling, so each start gets at most one answer, and a broadcast
 * with nothing waiting is dropped.
 */
package android.support.v7;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.telnevio.pontos.contacts.presenter.ContactsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Opens the contact picker (ContactsActivity) and turns its answer, the local broadcast
 * "extra_result_contacts", into JSON: {"contacts": [{"name": .., "phone": ..}, ..]}. Type 0 lets
 * the user choose several contacts, type 1 one. One pick at a time: a new start replaces the
 * waiting callback.
 */
public class ContactsPicker {

    public interface ResultCallback {
        void onSelected(JSONObject data);

        void onCancelled();
    }

    private static ResultCallback pending;
    private static BroadcastReceiver receiver;

    /**
     * Listens for the picker's answers; once per process (later calls do nothing).
     */
    public static synchronized void register(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Clearing the field before the callback runs means a second broadcast for the
                // same pick finds nothing waiting.
                ResultCallback callback = pending;
                pending = null;
                if (callback == null) {
                    return;
                }
                ArrayList<Contact> contacts = (ArrayList<Contact>) intent.getSerializableExtra("contacts");
                // Only result 1 with a contact list counts as a choice. A missing result (read as
                // 0) or a missing list ends in onCancelled.
                if (intent.getIntExtra("result", 0) == 1 && contacts != null) {
                    try {
                        callback.onSelected(toJson(contacts));
                    } catch (JSONException e) {
                        LogHelper.logClass(ContactsPicker.class, e.getMessage());
                        callback.onCancelled();
                    }
                } else {
                    callback.onCancelled();
                }
            }
        };
        // Registering on the application context ties the receiver to the process rather than to
        // the screen that first called register.
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(receiver, new IntentFilter("extra_result_contacts"));
    }

    public static void start(Context context, int type, ResultCallback callback) {
        register(context);
        pending = callback;
        Intent intent = ContactsActivity.createIntent(context);
        intent.putExtra("type", type);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static JSONObject toJson(ArrayList<Contact> contacts) throws JSONException {
        JSONArray list = new JSONArray();
        for (Contact contact : contacts) {
            JSONObject item = new JSONObject();
            item.put("name", contact.getName());
            item.put("phone", contact.getNumber());
            list.put(item);
        }
        return new JSONObject().put("contacts", list);
    }
}
