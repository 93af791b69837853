/*
 * Decides when to retry an MQTT connection: the attempts count sets a delay that grows from 1 s by
 * 1.5x up to 5 minutes. scheduleReconnect turns that delay into a wake-up alarm that starts
 * MqttService with the reconnect action. nextAttemptTime only moves earlier until cancelSchedule
 * resets it.
 */
package android.support.v7;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnevio.rainbow.android.pushservice.MqttService;

public class ReconnectPolicy {

    private static final String TAG = ReconnectPolicy.class.getName();

    /**
     * Failures since the last reset; read only by getReconnectInterval.
     */
    private int attempts = 0;

    /**
     * Long.MAX_VALUE means nothing is scheduled, so any new time wins the comparison in
     * scheduleReconnect.
     */
    private long nextAttemptTime = Long.MAX_VALUE;

    public void resetAttempts() {
        attempts = 0;
    }

    public void incrementAttempts() {
        attempts++;
    }

    public void cancelSchedule() {
        nextAttemptTime = Long.MAX_VALUE;
    }

    public void scheduleReconnect(Context context) {
        PushLogger.logInfo(TAG, "scheduleReconnect");
        // Without an active, connected network nothing is scheduled and nextAttemptTime is left
        // unchanged.
        if (isNetworkAvailable(context)) {
            long now = System.currentTimeMillis();
            long nextReconnectInterval = getReconnectInterval();
            // Keeps the earlier of the pending time and the new one, so a later call cannot push
            // back a retry that is already due sooner.
            if (now + nextReconnectInterval < nextAttemptTime) {
                nextAttemptTime = now + nextReconnectInterval;
            }
            PushLogger.logInfo(TAG, "scheduleReconnect, nextReconnectInterval:" + nextReconnectInterval);
            Intent intent = new Intent();
            intent.setClass(context, MqttService.class);
            intent.setAction("com.telnevio.rainbow.android.pushservice.action.reconnect");
            // The same intent and request code are used each time, so setting the alarm replaces
            // any earlier one instead of adding another.
            PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.set(AlarmManager.RTC_WAKEUP, nextAttemptTime, pending);
        }
    }

    // exponential backoff: 1 s growing by 1.5x per attempt, capped at 5 minutes
    public long getReconnectInterval() {
        // With attempts 0, 1, 2 and 3 this returns 1000, 1500, 2250 and 3375 ms. The long cast
        // drops fractions, so the step after 3375 is 5062. Once 1.5x would reach 300000, the
        // interval is capped and the loop stops.
        long millisecondsMax = 300000L;
        long millisecondsInterval = 1000L;
        for (int i = 0; i < attempts; i++) {
            long nextInterval = (long) (millisecondsInterval * 1.5);
            if (nextInterval < millisecondsMax) {
                millisecondsInterval = nextInterval;
            } else {
                millisecondsInterval = millisecondsMax;
                break;
            }
        }
        return millisecondsInterval;
    }

    private boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
