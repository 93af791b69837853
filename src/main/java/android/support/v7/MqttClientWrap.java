/*
 * Wraps an MQTT client over TLS for one push client id. The constructor parses the JSON options
 * and builds the session, store, broadcaster and reconnect policy from them, then creates and
 * configures the client. connect and disconnect are synchronized and report results through the
 * broadcaster. A failed connect schedules an alarm-driven retry whose delay grows with each
 * failure, and a real success resets that delay. Liveness is kept in lastFreshTime, refreshed on
 * each real connect and each ping reply; keepAlive either pings or, after 350 s without a refresh,
 * reconnects. The session gets this object as its listener, and the onMessage and onMessages
 * callbacks publish receipts on one shared background thread.
 */
package android.support.v7;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telnevio.rainbow.android.pushservice.ClientBroadcaster;
import com.telnevio.rainbow.android.pushservice.consts.ST;
import com.telnevio.rainbow.android.pushservice.model.MqttMsg;
import com.telnevio.rainbow.android.pushservice.model.MqttOpts;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientWithPing;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttClientWrap implements MqttMsgListener, MqttCallback {

    private static final String TAG = MqttClientWrap.class.getName();

    /**
     * Static, so every instance shares this one thread: publishes from all clients run one at a
     * time, in submission order.
     */
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();
    private ClientBroadcaster broadcaster;
    private String clientId;
    /**
     * Becomes true only through markEverConnected. It is passed to both connect handlers as
     * isReconnect, and while it is false a successful connect sets status START.
     */
    private boolean everConnected = false;
    private Context context;
    private Gson gson;
    /**
     * Wall-clock millis of the last sign of life. It stays 0 until the first real connect or ping
     * reply, so a keepAlive call before either always takes the reconnect path.
     */
    private long lastFreshTime = 0;
    private MqttStore configStore;
    private MqttOpts opts;
    /**
     * Filled once by configure and reused by every connect call.
     */
    private MqttConnectOptions connectOptions = new MqttConnectOptions();
    private MqttClientWithPing mqttClient;
    private PushStatus pushStatus;
    private ReconnectPolicy reconnectPolicy;
    private MqttSession session;

    public MqttClientWrap(Context context, String clientId, String clientOpts) throws MqttException {
        PushLogger.logInfo(TAG, "new mqttClientWrap, clientId:" + PayloadFormatter.formatPayload(clientId));
        this.context = context;
        this.pushStatus = new PushStatus();
        this.configStore = new MqttDbStore(clientId, context);
        this.broadcaster = new ClientBroadcaster(context, clientId);
        this.reconnectPolicy = new ReconnectPolicy();
        this.gson = new Gson();
        // opts must be parsed before the session and the client are built, since serverUri,
        // buildClientId and configure all read it.
        this.opts = gson.fromJson(clientOpts, MqttOpts.class);

        this.session = new MqttSession.Builder().setContext(context).setClientId(clientId).setOpts(opts).setMessageStore(configStore).setPushService(broadcaster)
                .setFilter(pushStatus).setListener(this).build();
        this.clientId = clientId;
        // Memory persistence keeps the client's in-flight state in this process only, so none of
        // it survives a restart.
        this.mqttClient = new MqttClientWithPing(this.serverUri(), this.buildClientId(), new MemoryPersistence());
        this.mqttClient.setCallback(this);
        this.configure();
    }

    /**
     * Prefixes v2m_ to the login id, or to a generated random id when the login id is null or
     * empty; for login id u42 the result is v2m_u42.
     */
    private String buildClientId() {
        String currentClientId = MqttClient.generateClientId();
        String dAppKey = "v2m_";
        if (!TextUtils.isEmpty(this.opts.getLoginId())) {
            currentClientId = this.opts.getLoginId();
        }
        return dAppKey + currentClientId;
    }

    /**
     * Puts conf under key inside the options' conf object, creating that object when it is absent;
     * an existing entry with the same key is replaced. The whole options object is then
     * re-serialized and saved. connectOptions is not rebuilt here.
     */
    public void putConf(JSONObject conf, String key) {
        JSONObject confs = new JSONObject();
        try {
            if (this.opts.getConf() != null) {
                confs = this.opts.getConf();
            }
            confs.put(key, conf);
            this.opts.setConf(confs);
            this.configStore.updateClientOpts(this.gson.toJson(this.opts));
        } catch (JSONException e) {
            PushLogger.logError(TAG, e.toString());
        }
    }

    private void configure() {
        this.connectOptions.setSocketFactory(SSLSocketFactory.getDefault());
        // Integer.MAX_VALUE seconds leaves the library's own keepalive effectively idle; liveness
        // comes from keepAlive and the custom ping topic instead.
        this.connectOptions.setKeepAliveInterval(Integer.MAX_VALUE);
        // In seconds; a connect that cannot finish in 3 s throws and is handled by onConnectFail.
        this.connectOptions.setConnectionTimeout(3);
        String username = this.opts.getUsername();
        String password = this.opts.getPassword();
        // Credentials are set only when both are non-empty; with just one of them present, the
        // connection is attempted without credentials.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            this.connectOptions.setUserName(username);
            this.connectOptions.setPassword(password.toCharArray());
        }
    }

    /**
     * An already-connected client still reports success, but with isActual false, so lastFreshTime
     * and the saved options are left as they are. On failure the retry is scheduled before the
     * attempt count rises, so the delay uses the old count: the first failure waits 1000 ms, the
     * second 1500 ms and the third 2250 ms.
     */
    public synchronized void connect() {
        PushLogger.logInfo(TAG, "connect, clientId:" + PayloadFormatter.formatPayload(this.clientId) + " isEverConnected:" + this.everConnected);
        if (isConnected()) {
            onConnectSuccess(this.everConnected, false);
            return;
        }
        try {
            this.mqttClient.connect(this.connectOptions);
            // Reset before onConnectSuccess, so a later failure starts again from the 1 s delay.
            resetBackoff();
            onConnectSuccess(this.everConnected, true);
        } catch (MqttException e) {
            PushLogger.logError(TAG, e.toString());
            onConnectFail(this.everConnected, e.getReasonCode());
            increaseBackoff();
        }
    }

    public void cancelReconnect() {
        this.reconnectPolicy.cancelSchedule();
    }

    public String getClientId() {
        return this.clientId;
    }

    private void resetBackoff() {
        this.reconnectPolicy.resetAttempts();
    }

    private void increaseBackoff() {
        this.reconnectPolicy.incrementAttempts();
    }

    /**
     * isReconnect is everConnected, and isActual tells whether a new connection was just made. A
     * first connect sets START, which makes isActive true, so session.shutdown runs.
     */
    private void onConnectSuccess(boolean isReconnect, boolean isActual) {
        PushLogger.logInfo(TAG, "connectSuccess clientId:" + PayloadFormatter.formatPayload(this.clientId) + " isReconnect:" + isReconnect + " isActual:" + isActual);
        this.broadcaster.broadcastConnectSuccess();
        if (!isReconnect) {
            setStatus(ST.START);
        }
        if (isActual) {
            updateLastActive();
            this.session.saveClient(this.gson.toJson(this.opts));
        }
        if (this.pushStatus.isActive()) {
            this.session.shutdown();
        }
    }

    private void onConnectFail(boolean isReconnect, int reasonCode) {
        PushLogger.logInfo(TAG, "connectFail clientId:" + PayloadFormatter.formatPayload(this.clientId) + " isReconnect:" + isReconnect);
        this.broadcaster.broadcastConnectFailure(reasonCode);
        // reason code 4: authentication failed, so give up instead of retrying
        if (reasonCode == 4) {
            // disconnect is synchronized on the monitor that connect already holds; Java monitors
            // are reentrant, so this call does not block. It also clears the store, and no retry
            // is scheduled.
            disconnect();
        } else {
            this.reconnectPolicy.scheduleReconnect(this.context);
        }
    }

    public boolean isConnected() {
        // Null-safe check that gates connect, disconnectClient and publish.
        return this.mqttClient != null && this.mqttClient.isConnected();
    }

    private String serverUri() {
        return "ssl://" + this.opts.getHost() + ":" + this.opts.getPort();
    }

    /**
     * Client errors are printed and swallowed, so the disconnect broadcast and the store wipe
     * happen even when the client could not disconnect.
     */
    public synchronized void disconnect() {
        PushLogger.logInfo(TAG, "disconnect, clientId:" + PayloadFormatter.formatPayload(this.clientId));
        try {
            disconnectClient();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        this.broadcaster.broadcastDisconnectSuccess();
        this.configStore.clearAll();
    }

    /**
     * Closes only the network connection, without broadcasting or clearing the store. It does
     * nothing when not connected, and exceptions reach the caller.
     */
    public void disconnectClient() throws MqttException {
        PushLogger.logInfo(TAG, "clean");
        if (isConnected()) {
            this.mqttClient.disconnect();
        }
    }

    /**
     * Dropped silently when not connected at call time. Otherwise the send runs later on the
     * shared executor at QoS 0, not retained, with the payload encoded in the platform default
     * charset. A failure there is only logged.
     */
    public void publish(final String topic, final String payload) {
        if (isConnected()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        MqttClientWrap.this.mqttClient.publish(topic, payload.getBytes(), 0, false);
                    } catch (MqttException e) {
                        PushLogger.logError(MqttClientWrap.TAG, e.toString());
                    }
                }
            });
        }
    }

    /**
     * Same as setStatus, but also shuts the session down when the new status is START or RESUME.
     */
    public void onStatusChanged(ST status) {
        this.pushStatus.setStatus(status);
        if (this.pushStatus.isActive()) {
            this.session.shutdown();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        PushLogger.logInfo(TAG, "connectionLost:" + cause);
        this.broadcaster.broadcastConnectLost();
        // The attempt count is left as it is, so the delay depends on failures since the last
        // successful connect.
        this.reconnectPolicy.scheduleReconnect(this.context);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Replies to sendPing arrive on this topic and only refresh liveness; they never reach the
        // session.
        if ("TOPIC_PINGRESP".equals(topic)) {
            updateLastActive();
        } else {
            // toString gives the message payload as text.
            this.session.onMessage(topic, message.toString());
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    public void sendPing() {
        // Sends an empty payload; the reply on TOPIC_PINGRESP is what refreshes lastFreshTime.
        // Nothing is sent when disconnected.
        publish("TOPIC_PINGREQ", "");
    }

    public void markEverConnected() {
        this.everConnected = true;
    }

    public void setStatus(ST status) {
        this.pushStatus.setStatus(status);
    }

    public void publishJson(JSONObject json) {
        // Hands the object to the session's pending queue, which stop empties.
        this.session.addPending(json);
    }

    public void stop() {
        this.session.clearPending();
    }

    private void updateLastActive() {
        this.lastFreshTime = System.currentTimeMillis();
        PushLogger.logInfo(TAG, "updateFreshDate, freshDate:" + this.lastFreshTime);
    }

    /**
     * Reconnects when more than 350000 ms have passed since the last refresh, and pings otherwise.
     * For a refresh at t, a call at t+200000 pings and a call at t+351000 reconnects. If
     * disconnectClient throws, connect is skipped and the exception reaches the caller.
     */
    public void keepAlive() throws MqttException {
        PushLogger.logInfo(TAG, "keepAlive");
        // no ping response for too long: reconnect instead of pinging
        if (System.currentTimeMillis() - this.lastFreshTime > 350000L) {
            PushLogger.logInfo(TAG, "outOfExpirationDate");
            disconnectClient();
            connect();
            return;
        }
        PushLogger.logInfo(TAG, "sendPingReq");
        sendPing();
    }

    @Override
    public void onMessages(JSONArray chids, JSONArray ids) {
        try {
            JSONObject params = new JSONObject();
            // The batch form adds code 1 and a timestamp, which the single-message form in
            // onMessage does not send.
            params.put("code", 1);
            params.put("uid", this.opts.getUid());
            params.put("chids", chids);
            params.put("date", System.currentTimeMillis());
            params.put("mids", ids);
            String payload = params.toString();
            publish("mtHandleMsg", payload);
            PushLogger.logInfo(TAG, "publishMsgReceivedAction:" + PayloadFormatter.formatPayload(payload));
        } catch (Exception e) {
            PushLogger.logError(TAG, e.toString());
        }
    }

    @Override
    public void onMessage(MqttMsg msg) {
        try {
            // The payload must be a JSON object with string fields chid and id; bad JSON or a
            // missing field throws, is logged, and nothing is published.
            JSONObject obj = new JSONObject(msg.getPayload());
            JSONObject params = new JSONObject();
            params.put("uid", this.opts.getUid());
            // Wraps the single chid and id in one-element arrays, the same shape onMessages sends.
            JSONArray chids = new JSONArray();
            chids.put(obj.getString("chid"));
            params.put("chids", chids);
            JSONArray ids = new JSONArray();
            ids.put(obj.getString("id"));
            params.put("mids", ids);
            String payload = params.toString();
            publish("/message/receive", payload);
            PushLogger.logInfo(TAG, "publishMsgReceivedAction:" + PayloadFormatter.formatPayload(payload));
        } catch (Exception e) {
            PushLogger.logError(TAG, e.toString());
        }
    }
}
