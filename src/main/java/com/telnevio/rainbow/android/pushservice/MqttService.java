/*
 * Runs as a sticky Android service that holds MQTT client wrappers keyed by client id and drives
 * them from intents. onCreate loads the SQLCipher native libraries, registers for connectivity
 * changes and takes its client map from PushClientRestorer.restoreAll. onStartCommand then sends
 * each intent's action to a connect, disconnect, publish, config, status, reconnect or keep-alive
 * handler. A connectivity receiver reconnects the clients when a network returns and cancels the
 * repeating keep-alive alarm when it drops, and that alarm re-enters the service with the
 * keep_alive action. onDestroy disconnects every client and asks the system to start the service
 * again.
 */
package com.telnevio.rainbow.android.pushservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.MqttClientWrap;
import android.support.v7.PushClientRestorer;
import android.support.v7.PushLogger;

import com.telnevio.rainbow.android.pushservice.consts.ST;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttService extends Service {
    private static final String TAG = MqttService.class.getName();

    /**
     * The command handlers, the connectivity receiver and the keep-alive loop all work on this
     * map, and onCreate replaces this initial empty one.
     */
    private Map<String, MqttClientWrap> clients = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so callers reach it only through
        // startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        PushLogger.logInfo(TAG, "onCreate");
        super.onCreate();

        // SQLCipher needs its native libraries loaded before any encrypted database is used, and
        // here that happens before the clients are restored.
        SQLiteDatabase.loadLibs(this);
        registerConnectivityReceiver();

        clients = PushClientRestorer.restoreAll(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushLogger.logInfo(TAG, "onStartCommand");

        // A sticky service can be restarted with a null intent; with nothing to dispatch, it just
        // stays running.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }

        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        PushLogger.logInfo(TAG, "onStartCommand, action:" + action);

        try {
            switch (action) {
                // Actions not listed here, including the action.start sent by start(), match no
                // case and only keep the service running.
                case "com.telnevio.rainbow.android.pushservice.action.reconnect": reconnectAll(); break;
                case "com.telnevio.rainbow.android.pushservice.action.keep_alive": keepAliveAll(); break;
                case "cmd_connect": connect(extras); break;
                case "cmd_disconnect": disconnect(extras); break;
                case "cmd_publish_msg": publish(extras); break;
                case "cmd_config": updateConfig(extras); break;
                case "cmd_change_status": changeStatus(extras); break;
            }
        } catch (Exception e) {
            PushLogger.logError(TAG, e.toString());
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        PushLogger.logInfo(TAG, "onDestroy");
        super.onDestroy();
        // Clients are disconnected and the receiver unregistered before start(this) asks for a new
        // instance.
        disconnectAll();
        start(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MqttService.class);
        intent.setAction("com.telnevio.rainbow.android.pushservice.action.start");
        context.startService(intent);
    }

    public static void sendKeepAlive(Context context) {
        Intent intent = new Intent(context, MqttService.class);
        intent.setAction("com.telnevio.rainbow.android.pushservice.action.keep_alive");
        context.startService(intent);
    }

    // ---------------- connectivity ---------------
    private synchronized void registerConnectivityReceiver() {
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // Starts true, so the first broadcast that finds a network reconnects. It is set true
        // again only when the network drops, so repeated "connected" broadcasts reconnect just
        // once.
        private boolean reconnectPending = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAvailable = isNetworkAvailable();
            PushLogger.logInfo(TAG, "connectivityChanged, isNetworkAvailable:" + isAvailable);

            if (isAvailable) {
                if (reconnectPending) {
                    reconnectPending = false;
                    reconnectAll();
                    // The alarm is only scheduled when there are clients to keep alive.
                    if (clients.size() > 0) {
                        scheduleKeepAlive();
                    }
                }
            } else {
                reconnectPending = true;
                // While offline, no keep-alive ticks are wanted, so the alarm stays cancelled
                // until a network returns.
                cancelKeepAlive();
            }
        }
    };

    private synchronized void disconnectAll() {
        unregisterReceiver(connectivityReceiver);
        for (MqttClientWrap client : clients.values()) {
            try {
                // A failure on one client is logged and the loop continues with the rest.
                client.disconnectClient();
            } catch (MqttException e) {
                PushLogger.logError(TAG, e.toString());
            }
        }
    }

    private synchronized void reconnectAll() {
        PushLogger.logInfo(TAG, "reconnect, clientSize:" + clients.size());

        // While offline this does nothing; the receiver calls it again once a network is
        // connected.
        if (isNetworkAvailable()) {
            for (MqttClientWrap client : clients.values()) {
                client.cancelReconnect();
                client.connect();
            }
        }
    }

    private void keepAliveAll() {
        PushLogger.logInfo(TAG, "keepAlive, clientSize:" + clients.size());

        for (MqttClientWrap client : clients.values()) {
            try {
                // Called on each alarm tick; a failure on one client is logged and does not stop
                // the others.
                client.keepAlive();
            } catch (MqttException e) {
                PushLogger.logError(TAG, e.toString());
            }
        }
    }

    private MqttClientWrap getClient(String clientId) {
        return clients.get(clientId);
    }

    private void removeClient(String clientId) {
        clients.remove(clientId);
    }

    /**
     * Reads "opts" only when no wrapper exists for the id yet, so a second connect with the same
     * id reuses the first wrapper and its options and just connects it again.
     */
    private void connect(Bundle params) throws MqttException {
        String clientId = params.getString("client_id");
        // 连接新账号之前，先断开其他账号
        for (MqttClientWrap client : clients.values()) {
            // Other clients are disconnected but kept in the map.
            if (!client.getClientId().equals(clientId)) {
                client.disconnect();
            }
        }

        MqttClientWrap client = getClient(clientId);
        if (client == null) {
            String jsonOpts = params.getString("opts");
            client = new MqttClientWrap(this, clientId, jsonOpts);
            clients.put(clientId, client);
            // Scheduling again replaces any earlier alarm with an equal PendingIntent, so repeated
            // connects do not stack alarms.
            scheduleKeepAlive();
        }

        // The status is set before connect() on both new and reused wrappers.
        client.setStatus(ST.START);
        client.connect();
    }

    private void disconnect(Bundle params) {
        String clientId = params.getString("client_id");
        MqttClientWrap client = getClient(clientId);

        if (client != null) {
            client.disconnect();
            removeClient(clientId);
            // Removing the last client also stops the repeating alarm.
            if (clients.size() == 0) {
                cancelKeepAlive();
            }
        }
    }

    private void publish(Bundle params) {
        String clientId = params.getString("client_id");
        MqttClientWrap client = getClient(clientId);
        // Commands for unknown ids are dropped silently.
        if (client != null) {
            String topic = params.getString("topic");
            String payload = params.getString("payload");
            client.publish(topic, payload);
        }
    }

    private void updateConfig(Bundle params) throws JSONException {
        String clientId = params.getString("client_id");
        MqttClientWrap client = getClient(clientId);
        if (client != null) {
            // "conf" must hold a JSON object string, or JSONException reaches onStartCommand and
            // is logged; "chid" is passed along unchanged.
            JSONObject conf = new JSONObject(params.getString("conf"));
            String chid = params.getString("chid");
            client.putConf(conf, chid);
        }
    }

    private void changeStatus(Bundle params) {
        String clientId = params.getString("client_id");
        // The status extra is cast back from the Bundle's stored object; a missing extra gives
        // null, which is passed on.
        ST status = (ST) params.get("status");
        MqttClientWrap client = getClient(clientId);
        if (client != null) {
            client.onStatusChanged(status);
        }
    }

    private void scheduleKeepAlive() {
        PushLogger.logInfo(TAG, "scheduleKeepAlive");
        // 180000 ms is three minutes between keep-alive ticks.
        long keepAliveInterval = 180000L;
        Intent intent = new Intent();
        intent.setClass(this, MqttService.class);
        intent.setAction("com.telnevio.rainbow.android.pushservice.action.keep_alive");

        PendingIntent pendingIntent
                = PendingIntent.getService(this, 0, intent, 0);

        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP with the current time as the trigger fires the first tick at once and wakes
        // the device for each later one.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                keepAliveInterval, pendingIntent);
    }

    private void cancelKeepAlive() {
        PushLogger.logInfo(TAG, "cancelKeepAlive");
        cancelAlarm("com.telnevio.rainbow.android.pushservice.action.keep_alive");
    }

    /**
     * Rebuilds an intent equal to the scheduled one: same class, same action and request code 0.
     * That lets getService return a matching PendingIntent that cancel can remove.
     */
    private void cancelAlarm(String action) {
        Intent intent = new Intent();
        intent.setClass(this, MqttService.class);
        intent.setAction(action);
        PendingIntent pendingIntent
                = PendingIntent.getService(this, 0, intent, 0);

        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarm.cancel(pendingIntent);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only an active network that is already connected counts; no active network, or one still
        // connecting, gives false.
        return (info != null && info.isConnected());
    }
}
