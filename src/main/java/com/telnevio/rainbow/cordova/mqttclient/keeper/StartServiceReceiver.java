/*
 * Broadcast receiver that, for any broadcast it gets, starts MqttService with the keep_alive
 * action. This creates the service if needed and sends a heartbeat on every client.
 */
package com.telnevio.rainbow.cordova.mqttclient.keeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telnevio.rainbow.cordova.mqttclient.MqttService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 用途：收到广播时启动MqttService并执行心跳
 * </pre>
 *
 */
public class StartServiceReceiver extends BroadcastReceiver {

    private static final Logger log = LoggerFactory.getLogger(StartServiceReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        log.info("start service");
        MqttService.actionStartAndKeepAlive(context);
    }


}
