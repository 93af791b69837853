/*
 * Reads the MQTT clients saved in the SQLCipher database and rebuilds them. restoreAll reads every
 * row of the client table into an id-to-options map. The id "rainbow" only has its store wiped.
 * Every other id goes through restoreClient, which reloads that client's saved messages, replays
 * them through restoreMsgs and then connects. The database stays open until all ids are handled,
 * and each per-client store is closed when its client is done.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.android.pushservice.consts.Constants;
import com.telnevio.rainbow.android.pushservice.consts.ST;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class PushClientRestorer {

    private static final String TAG = PushClientRestorer.class.getName();

    public static Map<String, MqttClientWrap> restoreAll(Context context) {
        MqttDbHelper helper = new MqttDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase(Constants.DB_SECRET);

        Map<String, MqttClientWrap> clients = new HashMap<>();
        Map<String, String> clientOpts = loadClients(db);

        PushLogger.logInfo(TAG, "restoreAll, clientSize:" + clientOpts.size());

        for (String clientId : clientOpts.keySet()) {
            String opts = clientOpts.get(clientId);
            //补丁
            if (clientId.equals("rainbow")) {
                PushLogger.logInfo(TAG, "bugfix: delete clientId rainbow");

                // The "rainbow" id is not restored: its stored data is cleared, the store is
                // closed and the id is left out of the returned map.
                MqttDbStore store = new MqttDbStore(clientId, context);
                store.clearAll();
                store.close();
            } else {
                PushLogger.logInfo(TAG, "ready to restore clientId:" + PayloadFormatter.formatPayload(clientId));
                // If restoreClient catches an exception, this id maps to null or to a client whose
                // setup stopped partway.
                MqttClientWrap client = restoreClient(clientId, opts, context);
                clients.put(clientId, client);
            }
        }
        db.close();
        return clients;
    }

    private static Map<String, String> loadClients(SQLiteDatabase db) {
        Map<String, String> map = new HashMap<>();
        String table = "client";
        String[] columns = {"id", "opts"};
        Cursor cursor = db.query(table, columns, null, null, null, null, null);

        // A repeated id overwrites the earlier row, so the last row read wins. An empty table
        // gives an empty map and no clients.
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            String opts = cursor.getString(1);
            map.put(id, opts);
        }
        cursor.close();
        return map;
    }

    private static MqttClientWrap restoreClient(
            String clientId, String opts, Context context) {
        PushLogger.logInfo(TAG, "restoreClient, clientId:" + PayloadFormatter.formatPayload(clientId));

        MqttStore store = new MqttDbStore(clientId, context);
        // Messages are read before the client is built, so the store can be closed below even when
        // construction throws.
        List<String> msgList = store.loadMessages();
        MqttClientWrap client = null;
        try {
            client = new MqttClientWrap(context, clientId, opts);
            // The order is mark, set DESTROY, replay stored messages, then connect. An exception
            // at any step skips the rest and is only logged.
            client.markEverConnected();
            client.setStatus(ST.DESTROY);
            restoreMsgs(client, msgList);
            client.connect();
        } catch (Exception e) {
            PushLogger.logError(TAG, e.toString());
        }
        store.close();
        return client;
    }

    private static void restoreMsgs(MqttClientWrap client, List<String> msgList) {
        // stop() runs before the replay. A string that fails to parse as JSON is logged and
        // skipped, so the remaining messages are still published.
        client.stop();
        PushLogger.logInfo(TAG, "restoreMsgs, clientId:" + PayloadFormatter.formatPayload(client.getClientId()) + " MsgSize:" + msgList.size());
        for (String json : msgList) {
            try {
                JSONObject obj = new JSONObject(json);
                client.publishJson(obj);
            } catch (JSONException e) {
                PushLogger.logError(TAG, e.toString());
            }
        }
    }
}
