/*
 * getBadger compares the current launcher package with the MIUI one. A match gets the
 * notification-only badger. Any other value, null included, gets the broadcast badger, which first
 * makes the same notification post and then sends the count.
 */
package com.dalrafen.badger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The launcher families and how each learns the badge count: MIUI counts the app's notifications
 * itself, the others listen for the BADGE_COUNT_UPDATE broadcast.
 */
public enum BadgerType {

    XIAOMI("com.miui.home"),
    DEFAULT("");

    private final String homePackage;

    BadgerType(String homePackage) {
        this.homePackage = homePackage;
    }

    public static Badger getBadger(String currentHomePackage) {
        // The constant is the receiver, so a null package gives false here and falls through to
        // the broadcast badger.
        if (XIAOMI.homePackage.equals(currentHomePackage)) {
            return new NotificationBadger();
        }
        return new BroadcastBadger();
    }

    private static class NotificationBadger implements Badger {
        @Override
        public void executeBadge(Context context, Notification notification, int notificationId, int ic_launcher, int messageCount) {
            // ic_launcher and messageCount are not read here, and with no notification this badger
            // does nothing.
            if (notification != null) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(notificationId, notification);
            }
        }
    }

    private static class BroadcastBadger extends NotificationBadger {
        @Override
        public void executeBadge(Context context, Notification notification, int notificationId, int ic_launcher, int messageCount) {
            // The notification is posted first, so launchers that count notifications still see
            // it.
            super.executeBadge(context, notification, notificationId, ic_launcher, messageCount);

            // The app's launch activity identifies which icon gets the badge. Without a launch
            // intent or a component, the method returns after the notification post above.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch == null ? null : launch.getComponent();
            if (component == null) {
                return;
            }
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", messageCount);
            intent.putExtra("badge_count_package_name", component.getPackageName());
            intent.putExtra("badge_count_class_name", component.getClassName());
            // Sent only when some launcher listens for it.
            if (ReceiverChecker.hasReceivers(context, intent)) {
                context.sendBroadcast(intent);
            }
        }
    }
}
