package com.telnevio.rainbow.cordova.mqttclient;

import android.content.Context;
import android.support.v7.MqttDbHelper;
import android.support.v7.MqttDbStore;
import android.support.v7.MqttStore;
import android.support.v7.PayloadFormatter;

import com.telnevio.rainbow.android.pushservice.consts.Constants;
import com.telnevio.rainbow.android.pushservice.consts.ST;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Brings back, when MqttService starts, the clients that were connected before the process ended:
 * each stored client (the "client" table of the push store, written by MqttClientWrap on connect)
 * becomes a MqttClientWrap again, with the offline messages stored for it. Connecting is left to
 * the service (its connectivity receiver reconnects every client).
 */
public class MqttClientRestorer {

    private static final Logger log = LoggerFactory.getLogger(MqttClientRestorer.class);

    public static Map<String, MqttClientWrap> restoreAll(Context context) {
        Map<String, MqttClientWrap> clients = new HashMap<>();
        Map<String, String> clientOpts = new HashMap<>();

        SQLiteDatabase db = new MqttDbHelper(context).getWritableDatabase(Constants.DB_SECRET);
        Cursor cursor = db.query("client", new String[]{"id", "opts"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            clientOpts.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        db.close();

        log.info("restoreAll, clientSize:" + clientOpts.size());
        for (Map.Entry<String, String> entry : clientOpts.entrySet()) {
            MqttClientWrap mcw = restoreClient(context, entry.getKey(), entry.getValue());
            if (mcw != null) {
                clients.put(entry.getKey(), mcw);
            }
        }
        return clients;
    }

    private static MqttClientWrap restoreClient(Context context, String clientId, String opts) {
        log.info("restoreClient, clientId:" + PayloadFormatter.formatPayload(clientId));
        MqttStore store = new MqttDbStore(clientId, context);
        List<String> msgs = store.loadMessages();
        store.close();
        try {
            MqttClientWrap mcw = new MqttClientWrap(clientId, opts, context);
            mcw.setEverConnected();
            // no activity is in front until the page's plugin says so
            mcw.setActivityStatus(ST.DESTROY);
            // stored again through the wrap, so the list and the store hold the same messages
            mcw.clearOfflineMsgs();
            for (String msg : msgs) {
                try {
                    mcw.addOfflineMsg(new JSONObject(msg));
                } catch (JSONException e) {
                    log.error("", e);
                }
            }
            return mcw;
        } catch (Exception e) {
            log.error("", e);
            return null;
        }
    }
}
