/*
 * Wraps one MQTT client connection for a push service. The constructor builds the broker URL and
 * connect options from a JSON options string. After that, connect, keepAlive and the MqttCallback
 * methods drive state changes, and each change is reported to MqttService as a CMD with JSON data.
 * Incoming messages go straight to the app while the activity status is START or RESUME. Otherwise
 * they are deduplicated, held in a list mirrored in an MqttStore, shown as a notification, and
 * flushed once the activity comes to the front. _freshDate decides in keepAlive whether to ping or
 * reconnect, and _reconnectTimes drives a growing retry interval.
 */
package com.telnevio.rainbow.cordova.mqttclient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import android.support.v7.SslFactories;
import android.support.v7.MqttDbStore;
import android.support.v7.MqttStore;
import android.support.v7.PayloadFormatter;

import com.telnevio.rainbow.android.pushservice.consts.CMD;
import com.telnevio.rainbow.android.pushservice.consts.ST;
import com.telnevio.rainbow.cordova.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.acra.ACRA;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.HtmlUtils;

/**
 * Registers itself as the client's callback in the constructor, so connection loss and arriving
 * messages come back through connectionLost and messageArrived.
 */
public class MqttClientWrap implements MqttCallback {

    private static final Logger log = LoggerFactory.getLogger(MqttClientWrap.class);

    /**
     * Static, so publishes from every instance run one at a time, in submission order, on one
     * background thread instead of the caller's thread.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

    private Context _ctx;
    /**
     * Parsed from the constructor string; config adds per-channel notification settings under
     * "conf", and the whole object is persisted through _mqttStore.
     */
    private JSONObject _opts;
    private MqttClientWithPing _mc;
    private MqttConnectOptions _connOpts = new MqttConnectOptions();
    private String _id;
    /**
     * Starts as START, so a new client treats the activity as in front until changeActivityStatus
     * or setActivityStatus say otherwise.
     */
    private ST _activityStatus = ST.START;
    /**
     * Holds messages that arrived while the activity was not in front; adding, lookup and flushing
     * lock on the list itself, and each entry is also written to _mqttStore.
     */
    private List<JSONObject> _offlineMsgs = new ArrayList<JSONObject>();
    private MqttStore _mqttStore;

    /**
     * Counts failed connect attempts since the last success; getReconnectInterval reads it.
     */
    private int _reconnectTimes = 0;
    private boolean _isEverConnected = false;
    /**
     * Time in milliseconds of the last real connect or ping response; it is zero until then, so
     * the first keepAlive call always reconnects.
     */
    private long _freshDate = 0;

    /**
     * Order matters here: _opts must be parsed before makeUrl and initConnOpts read it, and the
     * callback is set before any connect. A missing host or port makes makeUrl throw
     * JSONException. Without a "loginId" option, Paho generates a random client id.
     */
    public MqttClientWrap(String clientId, String opts, Context ctx) throws MqttException, JSONException {

        log.info("new mqttClientWrap, clientId:" + PayloadFormatter.formatPayload(clientId));

        _id = clientId;
        _opts = new JSONObject(opts);
        _ctx = ctx;

        // The store is keyed by the wrapper's clientId, which is separate from the MQTT login id
        // chosen below.
        _mqttStore = new MqttDbStore(clientId, ctx);

        String url = this.makeUrl();

        String loginId = MqttClient.generateClientId();
        if(_opts.has("loginId"))
            loginId = _opts.getString("loginId");

        _mc = new MqttClientWithPing(url, loginId, new MemoryPersistence());
        _mc.setCallback(this);
        this.initConnOpts();
    }

    /**
     * Puts conf under chid inside _opts["conf"], replacing any earlier entry for that channel,
     * then persists all options; returns false only when JSON handling throws. Example:
     * config({notify:false}, "c1") yields conf {…, c1:{notify:false}}, which getNewMsgNotifyConf
     * later ANDs into the defaults.
     */
    public boolean config(JSONObject conf, String chid) {
        JSONObject allConf = new JSONObject();
        boolean result = false;
        try {
            if(_opts.has("conf"))
                allConf = _opts.getJSONObject("conf");
            allConf.put(chid, conf);
            _opts.put("conf", allConf);
            _mqttStore.updateClientOpts(_opts.toString());
            result = true;
        }catch (JSONException e){
            log.error("", e);
        }
        return result;
    }

    private void initConnOpts() throws JSONException {
        // If building the socket factory throws, the error is logged and the remaining options are
        // still applied.
        try {
            _connOpts.setSocketFactory(SslFactories.createTrustAllSocketFactory());
        } catch (Exception e) {
            log.error("", e);
        }

        // The keep-alive is set to the largest int, so liveness is tracked by keepAlive and the
        // ping responses in this class.
        _connOpts.setKeepAliveInterval(Integer.MAX_VALUE);
        // Paho measures this in seconds, so a connect attempt gives up after 3 seconds.
        _connOpts.setConnectionTimeout(3);

        // Credentials are applied only when both username and password are present.
        if(_opts.has("username") && _opts.has("password")) {
            _connOpts.setUserName(_opts.getString("username"));
            _connOpts.setPassword(_opts.getString("password").toCharArray());
        }
    }

    /**
     * Synchronized so that concurrent callers cannot interleave connect attempts. A client that is
     * already connected reports success with isActual false, which skips the fresh-date update and
     * the store save. Because _isEverConnected is passed as isReconnect, only the very first
     * success counts as a new connection.
     */
    public synchronized void connect() {

        log.info("connect, clientId:" + PayloadFormatter.formatPayload(_id) + " isEverConnected:"+ _isEverConnected);

        //if already connected, return connectSuccess
        if (this.isConnected()) {
            this.connectSuccess(_isEverConnected, false);
            return;
        }

        try {
            _mc.connect(_connOpts);
        } catch (MqttException e) {
            log.error("", e);
            this.connectFailure(_isEverConnected, e.getReasonCode());
            this.increaseReconnectTimes();
            return;
        }

        this.resetReconnectTimes();
        this.connectSuccess(_isEverConnected, true);
    }

    public String getClientId() {
        return _id;
    }

    public String getOpts() {
        return _opts.toString();
    }

    private void resetReconnectTimes() {
        _reconnectTimes = 0;
    }

    private void increaseReconnectTimes() {
        _reconnectTimes++;
    }

    /**
     * Each failed attempt multiplies the 1 s base by 1.5, truncating to whole milliseconds, with a
     * cap of 5 minutes. Example: 3 failures give 1000 → 1500 → 2250 → 3375 ms. At 15 failures the
     * value passes 300000, so it is capped there and the loop stops early.
     */
    public long getReconnectInterval() {
        //first reconnect using 1s as interval
        long interval = 1 * 1000;
        //then using 1.5 times of last interval
        double intervalRate = 1.5;
        //the maximum interval is 5 minutes
        long max = 5 * 60 * 1000;
        for(int i = 0; i < _reconnectTimes; i++){
            interval = (long)(interval * intervalRate);
            if(interval >= max){
                interval = max;
                break;
            }
        }
        return interval;
    }

    /**
     * Reports the result to the service. When isActual is true, it also refreshes _freshDate and
     * saves the options, and it flushes held messages if the activity is in front.
     */
    private void connectSuccess(boolean isReconnect, boolean isActual) {

        log.info("connectSuccess clientId:" + PayloadFormatter.formatPayload(_id) + " isReconnect:"+ isReconnect + " isActual:" + isActual);

        //send back success
        if(isReconnect == false)  //只有连接建立的时候才设置activityStatus为ACTIVITY_START, resume的时候在reconnect前要忽略掉该状态
            _activityStatus = ST.START;

        _isEverConnected = true;

        JSONObject data = new JSONObject();
        try{
            data.put("clientId", _id);
            data.put("isReconnect", isReconnect);
            data.put("isActual", isActual);
            this.tellMqttService(CMD.ST_CONNECT_SUCCESS, data.toString());
        }catch(JSONException e){
            log.error("", e);
        }

        if(isActual){
            this.updateFreshDate();
            _mqttStore.saveClient(_opts.toString());
        }

        if(this.isActivityFront())
            this.sendOfflineMsgsToActivity();
    }

    /**
     * Acknowledges a received chat message by publishing a code-1 action to mtHandleMsg. The
     * action carries the user id, channel id, current time and a one-element id list. A payload
     * without chid or id, or options without uid, throws; the error is logged and no
     * acknowledgement is sent.
     */
    private void publishMsgReceivedAction(JSONObject msg) {
        try {
            JSONObject payload = new JSONObject(msg.getString("payload"));

            JSONObject action = new JSONObject();
            action.put("code", 1);
            action.put("uid", _opts.get("uid"));
            action.put("chid", payload.getString("chid"));
            action.put("date", System.currentTimeMillis());

            JSONArray mids = new JSONArray();
            mids.put(payload.getString("id"));
            action.put("mids", mids);

            String actionJsonString = action.toString();

            this.publish("mtHandleMsg", actionJsonString);

            log.info("publishMsgReceivedAction:" + PayloadFormatter.formatPayload(actionJsonString));
        } catch(Exception e) {
            log.error("", e);
        }
    }

    private void connectFailure(boolean isReconnect, int reasonCode) {

        log.info("connectFail clientId:" + PayloadFormatter.formatPayload(_id) + " isReconnect:"+ isReconnect);

        //send back failure
        JSONObject data = new JSONObject();
        try{
            data.put("clientId", _id);
            data.put("isReconnect", isReconnect);
            data.put("reasonCode",  reasonCode);
            this.tellMqttService(CMD.ST_CONNECT_FAILURE, data.toString());
        }catch(JSONException e){
            log.error("", e);
        }
    }

    public boolean isConnected() {
        return _mc != null && _mc.isConnected();
    }

    private String makeUrl() throws JSONException {
        String protocol = _opts.has("protocol") ? _opts.getString("protocol") : "ssl";
        return protocol + "://" + _opts.getString("host") + ":" + _opts.getString("port");
    }

    /**
     * Drops the connection, reports ST_DISCONNECT_SUCCESS, and then clears everything in the
     * store.
     */
    public synchronized void disconnect() throws JSONException, MqttException {

        log.info("disconnect, clientId:" + PayloadFormatter.formatPayload(_id));

        this.clean();
        this.disconnectSuccess();
        _mqttStore.clearAll();
    }

    /**
     * Disconnects only when currently connected. Unlike disconnect, it keeps the store contents
     * and sends no notice, which lets keepAlive call it just before reconnecting.
     */
    public void clean() throws  MqttException{

        log.info("clean");

        if(this.isConnected())
            _mc.disconnect();
    }

    private void disconnectSuccess() throws JSONException{

        log.info("disconnectSuccess, clientId:" + PayloadFormatter.formatPayload(_id));

        JSONObject data = new JSONObject();
        data.put("clientId", _id);
        this.tellMqttService(CMD.ST_DISCONNECT_SUCCESS, data.toString());
    }

    /**
     * Returns silently when not connected at call time. Otherwise the message goes out on the
     * shared executor with QoS 0 and no retain, so failures are only logged and never reach the
     * caller.
     */
    public void publish(final String topic, final String payload) throws MqttException {

        if(!this.isConnected()) return;

        EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    _mc.publish(topic, payload.getBytes(), 0, false);
                } catch (MqttException e) {
                    log.error("", e);
                }
            }
        });
    }

    /**
     * Bringing the activity to the front flushes held messages; setActivityStatus changes the
     * status without flushing.
     */
    public void changeActivityStatus(ST stat) throws JSONException {
        _activityStatus = stat;
        if(this.isActivityFront()){
            this.sendOfflineMsgsToActivity();
        }
    }

    /**
     * Only notifies the service; no reconnect is started from here.
     */
    @Override
    public void connectionLost(Throwable cause){

        log.info("connectionLost:" + cause);

        JSONObject data = new JSONObject();
        try{
            data.put("clientId", _id);
        }catch(JSONException e){
            log.error("", e);
        }
        this.tellMqttService(CMD.ST_CONNECT_LOST, data.toString());
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws JSONException {

        JSONObject msg = new JSONObject();
        msg.put("topic", topic);
        String payload = message.toString();
        msg.put("payload", payload);

        log.info("messageArrived, msg:" + PayloadFormatter.formatPayload(msg.toString()));

        if(topic.equals("TOPIC_PINGRESP")){
            this.updateFreshDate();
            return;
        }
        if(topic.equals("mtNewCmd")){
            JSONObject payloadObject = new JSONObject(payload);
            int cmdType = payloadObject.getInt("cmdType");
            // A command with cmdType 4 reports a silent exception through ACRA; other command
            // types are ignored.
            if(cmdType == 4){
                ACRA.getErrorReporter().handleSilentException(new IllegalArgumentException());
            }
            return;
        }

        //如果有活动的activity则直接传递给此activity
        if(this.isActivityFront())
            this.sendToActivity(msg);
        else{
            //if there is no activity, store the msg and show notification
            if(this.isMsgExists(msg)) return;
            this.addOfflineMsg(msg);
            // An unknown topic yields a null conf, which showNotificationCompat ignores, so the
            // message is stored without a notification.
            this.showNotificationCompat(getNotifyConf(topic, payload));
        }

        //组装消息接受到的消息返给服务器
        if(topic.equals("mtNewMsg")){
            this.publishMsgReceivedAction(msg);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    private JSONObject getNotifyConf(String topic, String payload) throws JSONException{
        if(topic.equals("mtNewMsg")){
            return getNewMsgNotifyConf(payload);
        }else if(topic.equals("mtNewEvent")){
            return getNewEventNotifyConf();
        }else if(topic.equals("mtNewCmd")){
            return getNewCmdNotifyConf();
        }else{
            return null;
        }
    }

    private JSONObject getDefaultNotifyConf() throws JSONException{
        JSONObject notifyConf = new JSONObject();
        notifyConf.put("notify", true);
        notifyConf.put("sound", true);
        notifyConf.put("vibrate", true);
        return notifyConf;
    }

    private JSONObject getNewEventNotifyConf() throws JSONException{
        JSONObject notifyConf = getDefaultNotifyConf();
        Resources res = _ctx.getResources();

        notifyConf.put("title", res.getString(R.string.notification_title));
        notifyConf.put("content", res.getString(R.string.login_notify));
        notifyConf.put("ticker", res.getString(R.string.login_notify));
        return notifyConf;
    }

    private JSONObject getNewCmdNotifyConf() throws JSONException{
        JSONObject notifyConf = new JSONObject();
        notifyConf.put("notify", false);
        return notifyConf;
    }

    /**
     * Starts with everything on, then ANDs in the "default" channel settings and the message's own
     * channel settings, so any level that switches an item off turns it off. Example: default
     * {sound:false} and chid {vibrate:false} give notify true, sound false, vibrate false. The
     * visible text is the first content entry's title, HTML-unescaped.
     */
    private JSONObject getNewMsgNotifyConf(String payload) throws JSONException{
        JSONObject notifyConf = getDefaultNotifyConf();

        JSONObject msg = new JSONObject(payload);
        String chid = msg.getString("chid");

        if(_opts.has("conf")){
            JSONObject conf = _opts.getJSONObject("conf");

            //config项和开关通知 只有两个都是开启的情况下才开启通知，否则关闭通知
            String[] channels = new String[] { "default", chid };
            for(String ch : channels){
                if(conf.has(ch)){
                    JSONObject chNotifyConf = conf.getJSONObject(ch);
                    String[] items = new String[] { "notify", "sound", "vibrate" };
                    for(String item : items){
                        if(chNotifyConf.has(item)){
                            notifyConf.put(item, notifyConf.getBoolean(item) && chNotifyConf.getBoolean(item));
                        }
                    }
                }
            }
        }

        String title =  HtmlUtils.htmlUnescape(msg.getJSONArray("content").getJSONObject(0).getString("title"));
        notifyConf.put("title", _ctx.getResources().getString(R.string.notification_title));
        notifyConf.put("content", title);
        notifyConf.put("ticker", title);
        notifyConf.put("chid", chid);
        return notifyConf;
    }

    /**
     * Every status report and every live message reaches the app through MqttService as a command
     * plus JSON text.
     */
    private void tellMqttService(CMD cmd, String data) {

        log.info("tellMqttService, cmd:" + cmd + " data:" + PayloadFormatter.formatPayload(data));

        MqttService.actionStartAndCmd(_ctx, cmd, data);
    }

    public boolean isActivityFront(){
        return (_activityStatus == ST.START || _activityStatus == ST.RESUME);
    }

    private void sendToActivity(JSONObject msg) {

        log.info("sendToActivity, msg:" + PayloadFormatter.formatPayload(msg.toString()));

        try {
            msg.put("clientId", _id);
            this.tellMqttService(CMD.ST_MSG_ARRIVED, msg.toString());
        } catch(JSONException e) {
            log.error("", e);
        }
    }

    /**
     * Sends held messages in arrival order, then removes the notification and empties both the
     * list and the store. Holding the list lock stops addOfflineMsg from slipping in a message
     * between the send and the clear.
     */
    private synchronized void sendOfflineMsgsToActivity() {

        synchronized (_offlineMsgs) {
            for(JSONObject msg : _offlineMsgs)
                this.sendToActivity(msg);

            //清除离线消息
            this.cancelNotification();
            this.clearOfflineMsgs();
        }
    }

    /**
     * Does nothing for a null conf or when notify is false. Every notification uses id 0, so a new
     * one replaces the previous one and cancelNotification removes it. Tapping it opens the app's
     * launch activity.
     */
    public void showNotificationCompat(JSONObject notifyConf) throws JSONException{
        if(notifyConf == null || notifyConf.getBoolean("notify") == false)
            return;

        int notifyDefault = getNotifyDefault(notifyConf);
        String packageName =  _ctx.getPackageName();
        Intent notifyIntent =  _ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifyIntent.addFlags(16);

        // notification configs without a chid throw here
        try {
            notifyIntent.putExtra("chid", notifyConf.getString("chid"));
        } catch (Exception ex) {
            log.info("showNotificationCompat", ex);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent and replaces its
        // extras, so the chid from the latest message wins.
        PendingIntent contentIntent = PendingIntent.getActivity(_ctx, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = notifyConf.getString("title");
        String content = notifyConf.getString("content");
        String ticker = notifyConf.getString("ticker");
        Resources res = _ctx.getResources();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_ctx)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(contentIntent)
            .setSmallIcon(res.getIdentifier("ic_notify24", "drawable", packageName))
            .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_notify48))
            .setTicker(ticker)
            .setDefaults(notifyDefault)
            .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager)_ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, mBuilder.build());

    }

    /**
     * Builds the defaults from the sound and vibrate flags. For example, both true give
     * DEFAULT_SOUND | DEFAULT_VIBRATE, and both false give 0, a silent notification. A null conf
     * returns -1, which has every bit set.
     */
    private int getNotifyDefault(JSONObject notifyConf) throws JSONException{
        int notifyDefault = -1;
        if(notifyConf != null){
            notifyDefault = 0;
            if(notifyConf.getBoolean("sound"))
                notifyDefault |= Notification.DEFAULT_SOUND;
            if(notifyConf.getBoolean("vibrate"))
                notifyDefault |= Notification.DEFAULT_VIBRATE;

        }
        return notifyDefault;
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager)_ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
    }

    /**
     * The ping is an ordinary publish on TOPIC_PINGREQ; its answer arrives as TOPIC_PINGRESP in
     * messageArrived, which refreshes _freshDate.
     */
    public void pingreq() throws MqttException {
        this.publish("TOPIC_PINGREQ", "");
    }

    public boolean isEverConnected(){
        return _isEverConnected;
    }

    public void setEverConnected(){
        _isEverConnected = true;
    }

    public void setActivityStatus(ST status) {
        _activityStatus = status;
    }

    /**
     * The store write happens after the list lock is released.
     */
    public void addOfflineMsg(JSONObject msg) {
        synchronized (_offlineMsgs) {
            _offlineMsgs.add(msg);
        }
        _mqttStore.addMessage(msg.toString());
    }

    /**
     * Takes no lock itself; sendOfflineMsgsToActivity calls it while holding the list lock.
     */
    public void clearOfflineMsgs() {
        _offlineMsgs.clear();
        _mqttStore.deleteMessages();
    }

    /**
     * Counts only mtNewMsg entries. If any entry lacks a topic, the exception is logged and the
     * full list size is returned instead.
     */
    public int getOfflineMsgCount(){
        try{
            int count = 0;
            for( JSONObject msg : _offlineMsgs){
                if(msg.getString("topic").equals("mtNewMsg"))
                    count++;
            }
            return count;
        }catch(Exception e){
            log.error("", e);
        }
        return _offlineMsgs.size();
    }

    private boolean isMsgExists(JSONObject msg) {
        synchronized (_offlineMsgs) {
            for(JSONObject offlineMsg : _offlineMsgs)
                if(this.isMsgSame(offlineMsg, msg) == true)
                    return true;
            return false;
        }
    }

    /**
     * Messages whose payloads both carry an id compare by id; otherwise both topic and payload
     * text must match.
     */
    private boolean isMsgSame(JSONObject msg1, JSONObject msg2){
        String mid1 = getMidFromMsg(msg1);
        String mid2 = getMidFromMsg(msg2);
        //如果不是msg，则按一般情况判断
        return (mid1 == null || mid2 == null)
            ? msg1.optString("topic").equals(msg2.optString("topic")) && msg1.optString("payload").equals(msg2.optString("payload"))
            : mid1.equals(mid2);
    }

    /**
     * Returns null for any payload that is not a JSON object with an id.
     */
    private String getMidFromMsg(JSONObject msg){
        String mid = null;
        try{
            mid = new JSONObject(msg.getString("payload")).getString("id");
        }catch(Exception e){}
        return mid;
    }

    private void updateFreshDate(){
        _freshDate = System.currentTimeMillis();
        log.info("updateFreshDate, freshDate:" + _freshDate);
    }

    /**
     * If nothing fresh has arrived for more than 350 s, the connection is dropped and reopened;
     * otherwise a ping is sent. Example: with the last fresh time at 0 s, a call at 351 s
     * reconnects and a call at 300 s pings.
     */
    public void keepAlive() throws MqttException {

        log.info("keepAlive");

        long now = System.currentTimeMillis();
        if(now - _freshDate > 350 * 1000){
            log.info("outOfExpirationDate");
            this.clean();
            this.connect();
        }else{
            log.info("sendPingReq");
            this.pingreq();
        }
    }
}
