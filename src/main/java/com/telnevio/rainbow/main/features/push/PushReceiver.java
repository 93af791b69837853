/*
 * Handles the notification-click broadcast by reading the channel id from the "chid" extra and
 * opening that channel. If the app instance is missing or its activity list holds no
 * RainbowActivity, the channel opens through the launcher; otherwise it opens through the home
 * screen. Any other action is ignored.
 */
package com.telnevio.rainbow.main.features.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.NavigationHelper;

import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;

import java.util.ArrayList;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Switching on a String throws NullPointerException if the intent has no action.
        switch (action) {
            case "com.telnevio.rainbow.android.pushservice.intent.ON_NOTIFICATION_CLICK":
                // 推送通知栏，点击事件
                String channelId = intent.getExtras().getString("chid");
                onNotificationClick(channelId);
                break;

            default:
                break;
        }
    }

    /**
     * 通知栏点击事件处理，根据是否存在RainbowActivity选择打开频道的方式
     *
     * @param channelId 频道id
     */
    private void onNotificationClick(String channelId) {
        RainbowApplication app = RainbowApplication.getInstance();
        // The null check short-circuits, so the activity list is read only when an application
        // instance exists.
        if (app == null || !isRainbowActivityVisible(app.activities)) {
            NavigationHelper.getInstance().openLauncher(channelId);
        } else {
            NavigationHelper.getInstance().openHomeForChannel(channelId);
        }
    }

    /**
     * 判断是否存在一个RainbowActivity
     *
     * @param activityList 程序活动列表
     */
    public boolean isRainbowActivityVisible(ArrayList<Activity> activityList) {
        boolean isVisible = false;
        for (Activity activity : activityList) {
            if (activity instanceof RainbowActivity) {
                isVisible = true;
                break;
            }
        }
        return isVisible;
    }
}
