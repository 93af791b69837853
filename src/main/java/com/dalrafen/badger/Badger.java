package com.dalrafen.badger;

import android.app.Notification;
import android.content.Context;

/**
 * One way of showing the unread count on the launcher icon. The notification, when given, is
 * posted under notificationId, since some launchers take the count from it; a count of 0 clears
 * the badge.
 */
public interface Badger {

    void executeBadge(Context context, Notification notification, int notificationId, int ic_launcher, int messageCount);
}
