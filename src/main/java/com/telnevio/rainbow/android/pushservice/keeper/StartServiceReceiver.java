/*
 * Broadcast receiver that, for every intent it receives, logs one info line and calls
 * MqttService.sendKeepAlive with the receiving context; it never reads the intent's action or
 * extras.
 */
package com.telnevio.rainbow.android.pushservice.keeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.PushLogger;

import com.telnevio.rainbow.android.pushservice.MqttService;

/**
 * 启动推送服务
 */
public class StartServiceReceiver extends BroadcastReceiver {

    private static final String TAG = StartServiceReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        PushLogger.logInfo(TAG, "start service");

        MqttService.sendKeepAlive(context);
    }
}
