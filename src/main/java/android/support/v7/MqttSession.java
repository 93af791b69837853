/*
 * Handles incoming MQTT payloads for one client. mtNewCmd payloads are checked for a command type,
 * and payloads on any other topic are wrapped as MqttMsg and handled as one JSON object or as an
 * array of them. While the filter is active, messages go straight to the broadcaster. Otherwise
 * they are checked for duplicates by payload id, added to the pending list and the store, and
 * shown as notifications. shutdown broadcasts the pending messages and then clears them, the
 * notification, the unread count and the badge. Instances are made through Builder.
 */
package android.support.v7;

import android.content.Context;

import com.dalrafen.badger.BadgeManager;
import com.telnevio.rainbow.android.pushservice.ClientBroadcaster;
import com.telnevio.rainbow.android.pushservice.model.MqttMsg;
import com.telnevio.rainbow.android.pushservice.model.MqttOpts;

import java.util.ArrayList;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttSession {

    private Context context;
    private MqttStore messageStore;
    private int unreadCount;
    private ArrayList<JSONObject> pendingMsgs;
    private PushStatus filter;
    private MqttMsgListener listener;
    private ClientBroadcaster pushService;
    private PushNotificationHelper notificationHelper;
    private String clientId;

    /**
     * build does no checks, so the Builder must set every field. The store is used right away, and
     * the others are used on later calls.
     */
    private MqttSession(Builder builder) {
        context = builder.context;
        clientId = builder.clientId;
        messageStore = builder.messageStore;
        pushService = builder.pushService;
        filter = builder.filter;
        listener = builder.listener;

        notificationHelper = new PushNotificationHelper(
                context,
                builder.opts,
                filter);

        // The unread count starts from the number of stored messages, so 3 stored rows give an
        // unreadCount of 3.
        unreadCount = messageStore.countMessages();
        pendingMsgs = new ArrayList<>();
    }

    public void saveClient(String opts) {
        messageStore.saveClient(opts);
    }

    public void shutdown() {
        // The broadcast must come before clearPending, which empties the same list and deletes the
        // stored copies.
        pushService.broadcastJsonList(pendingMsgs);
        clearPending();
        notificationHelper.cancelNotification();
        unreadCount = 0;
        messageStore.saveUnreadCount(unreadCount);
        BadgeManager.clearBadge(context);
    }

    public void onMessage(String topic, String payload) {
        try {
            if ("mtNewCmd".equals(topic)) {
                JSONObject json = new JSONObject(payload);
                // Only cmdType 4 is acted on, by reporting a silent ACRA exception that carries no
                // message. A missing cmdType throws a JSONException, which is caught below.
                if (4 == json.getInt("cmdType")) {
                    ACRA.getErrorReporter().handleSilentException(new IllegalArgumentException());
                }
            } else {
                MqttMsg msg = new MqttMsg();
                msg.setTopic(topic);
                msg.setPayload(payload);
                msg.setClientId(clientId);

                // The object test runs first. An empty array fails isJsonArray and is logged as
                // not JSON.
                if (JsonHelper.isJsonObject(payload)) {
                    handleSingle(msg);
                } else if (JsonHelper.isJsonArray(payload)) {
                    handleBatch(topic, payload);
                } else {
                    PushLogger.logError(MqttSession.class, "payload is not JSON, payload: " + PayloadFormatter.formatPayload(payload));
                }
            }
        } catch (JSONException e) {
            // A JSONException from parsing or from either handler ends handling of this payload.
            // Messages already added to the pending list stay there.
            e.printStackTrace();
        }
    }

    private void handleSingle(MqttMsg msg) throws JSONException {
        // While the filter is active the message is broadcast at once, with no duplicate check,
        // storage or unread counting.
        if (filter.isActive()) {
            ArrayList<MqttMsg> msgList = new ArrayList<>();
            msgList.add(msg);
            pushService.broadcastMsgList(msgList);
        } else {
            // Returning here also skips the listener, so a duplicate mtNewMsg is never passed on.
            if (isDuplicate(msg)) return;
            addPending(msg);
            countAndNotify(msg, false);
        }
        if ("mtNewMsg".equals(msg.getTopic())) {
            listener.onMessage(msg);
        }
    }

    private void handleBatch(String topic, String payload) throws JSONException {
        JSONArray arr = new JSONArray(payload);
        JSONArray chids = new JSONArray();
        JSONArray ids = new JSONArray();
        ArrayList<MqttMsg> msgList = new ArrayList<>();
        // Each element must be an object with string chid and id fields. A missing field throws
        // before the broadcast and the listener call.
        for (int i = 0; i < arr.length(); i++) {
            MqttMsg msg = new MqttMsg();
            String json = arr.get(i).toString();
            JSONObject obj = new JSONObject(json);
            msg.setTopic(topic);
            msg.setPayload(json);
            if (filter.isActive()) {
                msgList.add(msg);
            } else {
                // Skipped duplicates add nothing to chids or ids, so the listener gets only new
                // messages.
                if (isDuplicate(msg)) continue;
                addPending(msg);
                // Only element 0 gets a non-silent notification. With three new messages that is
                // one normal notification and two silent ones, and if element 0 is a duplicate all
                // of them are silent. Batches never change unreadCount.
                if (i == 0) {
                    notificationHelper.show(msg, false);
                } else {
                    notificationHelper.show(msg, true);
                }
            }
            chids.put(obj.getString("chid"));
            ids.put(obj.getString("id"));
        }
        if (!msgList.isEmpty()) {
            pushService.broadcastMsgList(msgList);
        }
        if (topic.equals("mtNewMsg")) {
            listener.onMessages(chids, ids);
        }
    }

    /**
     * Clears both the in-memory list and this client's stored messages.
     */
    public void clearPending() {
        pendingMsgs.clear();
        messageStore.deleteMessages();
    }

    public void addPending(MqttMsg msg) {
        // The payload is kept as a string under "payload", so extractId has to parse it again. If
        // a put fails, the partial object is still queued.
        JSONObject obj = new JSONObject();
        try {
            obj.put("topic", msg.getTopic());
            obj.put("payload", msg.getPayload());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addPending(obj);
    }

    public void addPending(JSONObject obj) {
        pendingMsgs.add(obj);
        // Keeps the in-memory list and the store in step: each pending entry is also written as a
        // row.
        messageStore.addMessage(obj.toString());
    }

    private boolean isDuplicate(MqttMsg msg) {
        boolean same = false;
        // Linear scan over the pending list, so each check costs one payload parse per pending
        // entry.
        for (JSONObject obj : pendingMsgs) {
            if (isSameId(obj, msg)) {
                same = true;
                break;
            }
        }
        return same;
    }

    // Only equal, non-missing ids count as a match.
    private boolean isSameId(JSONObject obj, MqttMsg msg) {
        String id1 = extractId(obj);
        String id2 = extractId(msg);
        // When the pending id is null the result is false, so messages without an id are never
        // treated as duplicates.
        return id1 != null && id1.equals(id2);
    }

    private String extractId(JSONObject obj) {
        String id;
        try {
            // Any failure, such as a missing payload, invalid JSON or a missing id, gives null.
            JSONObject payload = new JSONObject(obj.getString("payload"));
            id = payload.getString("id");
        } catch (Exception e) {
            id = null;
        }
        return id;
    }

    private String extractId(MqttMsg msg) {
        String id;
        try {
            JSONObject payload = new JSONObject(msg.getPayload());
            id = payload.getString("id");
        } catch (Exception e) {
            id = null;
        }
        return id;
    }

    private void countAndNotify(MqttMsg msg, boolean isSlient) throws JSONException {
        // The count goes up only when show returns true, and every new value is saved to
        // preferences.
        if (notificationHelper.show(msg, isSlient)) {
            ++unreadCount;
            messageStore.saveUnreadCount(unreadCount);
        }
    }

    public static class Builder {

        Context context;

        String clientId;

        /**
         * opts is used only to build the notification helper.
         */
        MqttOpts opts;

        MqttStore messageStore;

        ClientBroadcaster pushService;

        PushStatus filter;

        MqttMsgListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setOpts(MqttOpts opts) {
            this.opts = opts;
            return this;
        }

        public Builder setMessageStore(MqttStore messageStore) {
            this.messageStore = messageStore;
            return this;
        }

        public Builder setPushService(ClientBroadcaster pushService) {
            this.pushService = pushService;
            return this;
        }

        public Builder setFilter(PushStatus filter) {
            this.filter = filter;
            return this;
        }

        public Builder setListener(MqttMsgListener listener) {
            this.listener = listener;
            return this;
        }

        public MqttSession build() {
            return new MqttSession(this);
        }
    }
}
