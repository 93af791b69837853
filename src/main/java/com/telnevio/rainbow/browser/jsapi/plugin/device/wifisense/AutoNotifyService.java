/*
 * Posts a reminder notification for each start request. The "type" extra picks check-out text for
 * TYPE_CHECKOUT and check-in text for anything else, including a missing extra. The notification
 * vibrates and plays a bundled sound. With FLAG_INSISTENT it repeats that sound until it is
 * cancelled or the notification shade is opened, and a tap dismisses it.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.telnevio.rainbow.browser.R;

import java.util.Date;

public class AutoNotifyService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int result = Service.START_STICKY;

        // A null intent comes from a sticky restart, and no notification is shown then.
        if (intent == null) {
            result = Service.START_NOT_STICKY;
        } else {
            showNotification(intent.getIntExtra("type", SenseNotifyManager.TYPE_CHECKIN));

            result = super.onStartCommand(intent, Service.START_STICKY, startId);
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    private void showNotification(int type) {

        String title = "";
        String text = "";
        if (type == SenseNotifyManager.TYPE_CHECKOUT) {
            title = getString(R.string.yzlbrowser_wfs_checkout_notify);
            text = getString(R.string.yzlbrowser_wfs_checkout_notify_tip);
        } else {
            title = getString(R.string.yzlbrowser_wfs_checkin_notify);
            text = getString(R.string.yzlbrowser_wfs_checkin_notify_tip);
        }

        // Build notification
        Bitmap theLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.yzlbrowser_ic_app);

        Notification noti = new NotificationCompat.Builder(this).setTicker(title)
                .setLargeIcon(theLargeIcon)
                .setSmallIcon(R.drawable.yzlbrowser_ic_app)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(false).build();

        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.flags |= Notification.FLAG_INSISTENT;
        // Waits 1000 ms, vibrates 500 ms, pauses 1000 ms, vibrates 500 ms, then stops.
        long[] vibratePattern = {1000, 500, 1000, 500};
        noti.vibrate = vibratePattern;
        // An android.resource URI pointing at the raw sound resource in this package.
        noti.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.yzlbrowser_ripples);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The millisecond timestamp cut to int is the id, so reminders do not replace each other.
        notificationManager.notify((int)new Date().getTime(), noti);
    }

}
