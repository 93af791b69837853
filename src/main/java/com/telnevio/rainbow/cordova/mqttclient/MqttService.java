/*
 * Android service that keeps a map of MqttClientWrap objects keyed by client id, takes all its
 * input as start intents, and reports results back to the app as broadcasts. onCreate registers a
 * network listener and restores the saved clients. onStartCommand then sends each intent to
 * reconnect, keepAlive or parseCmd, depending on its action. Caller commands (connect, publish,
 * config) act on the wraps, while ST_* commands are rebroadcast as CB callbacks. A connect failure
 * or lost connection sets a single shared reconnect alarm. A repeating keep-alive alarm is armed
 * when a client is added and cancelled when the last one is removed or the network drops.
 */
package com.telnevio.rainbow.cordova.mqttclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import android.support.v7.PayloadFormatter;

import com.telnevio.rainbow.android.pushservice.consts.CB;
import com.telnevio.rainbow.android.pushservice.consts.CMD;
import com.telnevio.rainbow.android.pushservice.consts.ST;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 用途：带有定时重连和心跳的服务类
 * </pre>
 */
public class MqttService extends Service {

    private static final Logger log = LoggerFactory.getLogger(MqttService.class);
    /**
     * 管理MqttClient映射表
     */
    private Map<String, MqttClientWrap> _mcs = new HashMap<>();


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so callers reach it only through
        // startService intents such as those built by the action* helpers below.
        return null;
    }

    @Override
    public void onCreate() {
        log.info("onCreate");
        super.onCreate();
        // SQLCipher needs its native libraries loaded before any of its databases is opened, so
        // this comes before the clients are restored.
        SQLiteDatabase.loadLibs(this);

        start();

        // Replaces the empty map from field initialization with the restored clients.
        _mcs = MqttClientRestorer.restoreAll(this); // 加载mqtt client配置
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.info("onStartCommand");

        // The system passes a null intent when it restarts a START_STICKY service, and then
        // nothing is dispatched.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            log.info("onStartCommand, action:" + action);
            // The "start" action sent by actionStart matches none of these checks, so such an
            // intent only makes sure the service is created.
            if (action.equals("com.telnevio.rainbow.cordova.mqttclient.action.reconnect")) {
                reconnect();
            }
            if (action.equals("com.telnevio.rainbow.cordova.mqttclient.action.keep_alive")) {
                keepAlive();
            }
            if (action.equals("com.telnevio.rainbow.cordova.mqttclient.action.cmd")) {
                try {
                    // Any failure here is logged and swallowed, so one bad command cannot stop the
                    // service. This covers a missing or malformed data string, a null cmd in the
                    // switch, or an exception from a handler.
                    CMD cmd = (CMD) intent.getSerializableExtra("cmd");
                    JSONObject data = new JSONObject(intent.getStringExtra("data"));
                    parseCmd(this, cmd, data);
                } catch (Exception e) {
                    log.error("", e);
                }
            }
        }
        return Service.START_STICKY; // 设置为START_STICKY 能够保持Service状态为开始状态，直到主动调用stopService
    }

    @Override
    public void onDestroy() {
        log.info("onDestory");
        super.onDestroy();

        // stop unregisters the network receiver and cleans every wrap; the next statement then
        // asks the system to start the service again.
        stop();

        // 尽量保持Service存活
        actionStart(this);
    }

    /**
     * Helper to start the MqttService.
     */
    public static void actionStart(Context ctx) {
        // onStartCommand has no branch for this action, so the intent only creates the service
        // (running onCreate) if it is not already running.
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction("com.telnevio.rainbow.cordova.mqttclient.action.start");
        ctx.startService(i);
    }

    /**
     * Helper to start the MqttService.
     */
    public static void actionStartAndKeepAlive(Context ctx) {
        // This action makes onStartCommand call keepAlive on every client.
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction("com.telnevio.rainbow.cordova.mqttclient.action.keep_alive");
        ctx.startService(i);
    }

    /**
     * Helper to start the MqttService.
     */
    public static void actionStartAndCmd(Context ctx, CMD cmd, String data) {
        // cmd travels as a Serializable extra, and data is a JSON string that onStartCommand
        // parses before calling parseCmd.
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction("com.telnevio.rainbow.cordova.mqttclient.action.cmd");
        i.putExtra("cmd", cmd);
        i.putExtra("data", data);
        ctx.startService(i);
    }

    private synchronized void start() { // 注册系统网络状态监听
        registerReceiver(_connectivityChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private synchronized void stop() {
        unregisterReceiver(_connectivityChangedReceiver);

        // 还原所有连接开关状态
        for (MqttClientWrap mcw : _mcs.values()) {
            try {
                // Each failure is logged on its own, so the loop still cleans the remaining
                // clients.
                mcw.clean();
            } catch (MqttException e) {
                log.error("", e);
            }
        }
    }

    private synchronized void reconnect() {
        log.info("reconnect, clientSize:" + _mcs.size());
        // With no network this returns early, and _nextReconnect keeps its pending time.
        if (!isNetworkAvailable()) {
            return;
        }
        // Clears the pending time so the next scheduleReconnect starts fresh. Otherwise an alarm
        // that fired at time T would stay as the minimum, and every later request would be set to
        // the past time T and fire at once.
        resetNextReconnect();

        for (MqttClientWrap mcw : _mcs.values()) {
            // Every stored client is connected, not only the one whose failure set the alarm.
            mcw.connect();
        }
    }

    private void resetNextReconnect() {
        // Long.MAX_VALUE is the "no reconnect pending" marker that the comparison in
        // scheduleReconnect relies on.
        this._nextReconnect = Long.MAX_VALUE;
    }

    private void keepAlive() {
        log.info("keepAlive, clientSize:" + _mcs.size());
        for (MqttClientWrap mcw : _mcs.values()) {
            try {
                mcw.keepAlive();
            } catch (MqttException e) {
                log.error("", e);
            }
        }
    }

    private MqttClientWrap getMqttClientWrap(String clientId) {
        // Returns null for an unknown id; each caller checks for that, and all of them except
        // cmdConnect then ignore the request.
        return _mcs.get(clientId);
    }

    private void removeMqttClientWrap(String clientId) {
        _mcs.remove(clientId);
    }

    private void parseCmd(Context context, CMD cmd, JSONObject data) throws JSONException, MqttException {
        log.info("parseCmd, cmd:" + cmd + " data:" + PayloadFormatter.formatPayload(data.toString()));
        // A null cmd throws here, and onStartCommand catches it; a value without a case does
        // nothing.
        switch (cmd) {
            case CONNECT:
                cmdConnect(context, data);
                break;
            case DISCONNECT:
                cmdDisconnect(data);
                break;
            case PUBLISH_MSG:
                cmdPublishMsg(data);
                break;
            case CONFIG:
                cmdConfig(data);
                break;
            case CHANGE_STATUS:
                cmdChangeStatus(data);
                break;
            case ST_ACTIVE:
                cmdStActive(data);
                break;
            case ST_CONNECT_SUCCESS:
                cmdStConnectSuccess(data);
                break;
            case ST_CONNECT_FAILURE:
                cmdStConnectFailure(data);
                break;
            case ST_CONNECT_LOST:
                cmdStConnectLost(data);
                break;
            case ST_MSG_ARRIVED:
                cmdStMsgArrived(data);
                break;
            case ST_DISCONNECT_SUCCESS:
                cmdStDisconnectSuccess(data);
                break;
        }
    }

    /**
     * { "clientId", "opts" }
     */
    private void cmdConnect(Context context, JSONObject data) throws JSONException, MqttException {
        String clientId = data.getString("clientId");

        // 断开其他客户端的连接
        for (MqttClientWrap mcw : _mcs.values()) {
            // Only the requested client is left connected; the other wraps are disconnected but
            // stay in the map.
            if (!mcw.getClientId().equals(clientId)) {
                mcw.disconnect();
            }
        }

        MqttClientWrap mcw = getMqttClientWrap(clientId);
        if (mcw == null) {
            // opts is read only when a new wrap is created; for a known client the stored options
            // are used, and opts may be absent.
            String opts = data.getString("opts");

            mcw = new MqttClientWrap(clientId, opts, context);
            _mcs.put(clientId, mcw);

            // The keep-alive alarm is armed whenever a client is added. Because the PendingIntent
            // matches, setRepeating replaces any earlier keep-alive alarm instead of adding a
            // second one.
            scheduleKeepAlive();
        }
        // connect runs for both a newly created wrap and an existing one.
        mcw.connect();
    }

    /**
     * { "clientId" }
     */
    private void cmdDisconnect(JSONObject data) throws JSONException, MqttException {
        String clientId = data.getString("clientId");
        MqttClientWrap mcw = getMqttClientWrap(clientId);
        if (mcw != null) {
            mcw.disconnect();
            removeMqttClientWrap(clientId);
            if (_mcs.size() == 0) { // 没有客户端时取消心跳定时任务
                cancelKeepAlive();
            }
        }
    }

    /**
     * { "clientId", "topic", "payload" }
     */
    private void cmdPublishMsg(JSONObject data) throws JSONException, MqttException {
        String clientId = data.getString("clientId");
        MqttClientWrap mcw = getMqttClientWrap(clientId);
        if (mcw != null) {
            String topic = data.getString("topic");
            String payload = data.getString("payload");
            // A publish for an unknown clientId is dropped without any callback.
            mcw.publish(topic, payload);
        }
    }

    private void cmdConfig(JSONObject data) throws JSONException, MqttException {
        String clientId = data.getString("clientId");
        MqttClientWrap mcw = getMqttClientWrap(clientId);
        if (mcw != null) {
            JSONObject conf = data.getJSONObject("conf");
            // Both conf and chid are required, or a JSONException ends the command before config
            // runs.
            String chid = data.getString("chid");

            boolean isSuccess = mcw.config(conf, chid);

            // The whole input JSON is echoed back, tagged as success or failure.
            tellCbReceiver(isSuccess ? CB.CONFIG_SUCCESS : CB.CONFIG_FAILURE, data.toString());
        }
    }

    private void cmdChangeStatus(JSONObject data) throws JSONException, MqttException {
        String clientId = data.getString("clientId");
        // valueOf throws on an unknown status name before the client lookup, so a bad status fails
        // even for an unknown client.
        ST status = ST.valueOf(data.getString("status"));

        MqttClientWrap mcw = getMqttClientWrap(clientId);
        if (mcw != null) {
            mcw.changeActivityStatus(status);
        }
    }

    private void cmdStActive(JSONObject data) throws JSONException {
        // Each ST_* handler forwards the received JSON unchanged under the matching CB code.
        tellCbReceiver(CB.ACTIVE, data.toString());
    }

    private void cmdStConnectSuccess(JSONObject data) {
        tellCbReceiver(CB.CONNECT_SUCCESS, data.toString());
    }

    /**
     * { "clientId", "reasonCode" }
     */
    private void cmdStConnectFailure(JSONObject data) throws JSONException, MqttException {
        // The failure is broadcast before reasonCode is read, so listeners are told even if that
        // field is missing.
        tellCbReceiver(CB.CONNECT_FAILURE, data.toString());

        int reasonCode = data.getInt("reasonCode");
        final short NOT_AUTHORIZED = 4; // 未权限授权的连接，则释放连接资源
        if (reasonCode == NOT_AUTHORIZED) {
            // Code 4 removes the client entirely through cmdDisconnect, which reads the same
            // clientId from data; any other code schedules a retry.
            cmdDisconnect(data);
        } else {
            String clientId = data.getString("clientId");

            scheduleReconnect(clientId);
        }
    }

    /**
     * { "clientId" }
     */
    private void cmdStConnectLost(JSONObject data) throws JSONException {
        tellCbReceiver(CB.CONNECT_LOST, data.toString());

        String clientId = data.getString("clientId");

        scheduleReconnect(clientId);
    }

    private void cmdStMsgArrived(JSONObject data) {
        tellCbReceiver(CB.MSG_ARRIVED, data.toString());
    }

    private void cmdStDisconnectSuccess(JSONObject data) {
        tellCbReceiver(CB.DISCONNECT_SUCCESS, data.toString());
    }


    private void tellCbReceiver(CB cb, String data) {
        Intent i = new Intent();
        i.setAction("com.telnevio.rainbow.cordova.mqttclient.filter.cb_receiver");
        // setPackage limits delivery to receivers inside this app.
        i.setPackage(getPackageName());
        i.putExtra("cb", cb);
        i.putExtra("data", data);
        sendBroadcast(i);
    }


    /**
     * Earliest pending reconnect time in epoch milliseconds, shared by all clients so a single
     * alarm serves them.
     */
    private long _nextReconnect = Long.MAX_VALUE;

    private void scheduleReconnect(String clientId) {
        log.info("scheduleReconnect");
        MqttClientWrap mc = getMqttClientWrap(clientId);
        // No alarm is set without a network; the connectivity receiver calls reconnect when the
        // network returns.
        if (!isNetworkAvailable() || mc == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long interval = mc.getReconnectInterval();
        // Example: a reconnect already pending at now+60000 and a new interval of 10000 moves the
        // alarm to now+10000. A new interval of 120000 keeps now+60000.
        if (now + interval < _nextReconnect) { // 优先更新时间间隔较小的重连任务
            _nextReconnect = now + interval;
        }
        log.info("scheduleReconnect, nextReconnectInterval:" + interval);

        Intent i = new Intent();
        i.setClass(this, MqttService.class);
        i.setAction("com.telnevio.rainbow.cordova.mqttclient.action.reconnect");
        // The same intent and request code 0 give the same PendingIntent, so set replaces any
        // earlier reconnect alarm and at most one is pending.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 设置一个闹钟，唤醒时调用PendingIntent, AlarmManager.RTC_WAKEUP表示闹钟在睡眠状态下会唤醒系统并执行提示功能
        alarmManager.set(AlarmManager.RTC_WAKEUP, _nextReconnect, pi);
    }

    private void scheduleKeepAlive() { // 心跳定时任务单独管理
        log.info("scheduleKeepAlive");
        Intent i = new Intent();
        i.setClass(this, MqttService.class);
        i.setAction("com.telnevio.rainbow.cordova.mqttclient.action.keep_alive");
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Fires first at once, then every 1000*60*3 = 180000 ms, which is three minutes.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60 * 3, pi);
    }

    private void cancelKeepAlive() {
        log.info("cancelKeepAlive");
        cancelAlarmTask("com.telnevio.rainbow.cordova.mqttclient.action.keep_alive");
    }

    private void cancelAlarmTask(String action) {
        Intent i = new Intent();
        i.setClass(this, MqttService.class);
        i.setAction(action);
        // The intent is built exactly as in the scheduling methods, so the PendingIntent matches
        // the scheduled one, which cancel needs in order to find it.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }


    // 监听网络状态变化
    private BroadcastReceiver _connectivityChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // reconnect checks the network again itself, so this value only steers the keep-alive
            // handling and logging.
            boolean isNetworkAvailable = isNetworkAvailable();
            log.info("connectivityChanged, isNetworkAvailable:" + isNetworkAvailable);

            // 有网络优先重连
            if (isNetworkAvailable) {
                reconnect();
                // The heartbeat is re-armed only when there are clients to keep alive.
                if (_mcs.size() > 0) {
                    scheduleKeepAlive();
                }
            } else {
                cancelKeepAlive();
            }
        }

    };

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }

}
