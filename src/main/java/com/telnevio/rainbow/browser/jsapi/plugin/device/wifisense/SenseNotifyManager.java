/*
 * Schedules one-shot wake-up alarms that remind the current user to check in and check out at the
 * times in their stored notify settings. startNotify cancels every alarm it set before and reloads
 * the settings JSON. If today qualifies, it sets an alarm for each section time not yet passed
 * today. Each alarm broadcasts to CheckinNotifyReceiver or CheckoutNotifyReceiver, which start
 * AutoNotifyService. The PendingIntents issued are kept in setAlarmList so the next startNotify
 * can cancel them. isTimeValid and isRepeatDayValid check a settings object's sections and repeat
 * days.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.UserSession;

import com.google.gson.Gson;
import com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.model.NotifyInfo;
import com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.model.NotifyTimeSection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class SenseNotifyManager {

    public static SenseNotifyManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new SenseNotifyManager(ctx);
        }

        return instance;
    }

    private SenseNotifyManager(Context ctx) {
        this.context = ctx;
        this.configurationManager = new ConfigurationManager(this.context);

        this.uid = UserSession.getInstance().getUid();
        this.alarmManger = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    private static SenseNotifyManager instance;
    private Context context;
    private String uid;

    private ConfigurationManager configurationManager;

    private AlarmManager alarmManger;

    /**
     * Its size at creation time is the request code of the next PendingIntent. Alarms therefore
     * get codes 0, 1, 2 and so on, and FLAG_UPDATE_CURRENT never merges two of them into one.
     */
    private ArrayList<PendingIntent> setAlarmList = new ArrayList<>();

    /**
     * Passed as the "type" extra that AutoNotifyService reads.
     */
    static final int TYPE_CHECKIN = 0;
    static final int TYPE_CHECKOUT = 1;

    void startNotify() {
        // Cancelling first means that changed or disabled settings leave no earlier reminder
        // pending.
        cancelAllAlarms();
        uid = UserSession.getInstance().getUid();
        String infoJsonString = configurationManager.getNotifyInfo(uid);

        NotifyInfo checkNotifyInfo = new Gson().fromJson(infoJsonString, NotifyInfo.class);

        if (isAutoNotify(checkNotifyInfo)) {
            ArrayList<NotifyTimeSection> timeSections = checkNotifyInfo.getTimes();
            for (NotifyTimeSection section: timeSections) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Calculate the current minute count
                int minuteCount = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                // Minutes since midnight. At 08:30:20 this is 510, so a check-in at 540 gets (540
                // - 510) * 60000 - 20 * 1000 = 1,780,000 ms and fires at 09:00:00. A time equal to
                // the current minute yields a zero or negative delay, and the alarm fires at once.
                if (minuteCount <= section.getCheckin()) {
                    setCheckinNotifyAlarm((section.getCheckin() - minuteCount) * 60 * 1000 - calendar.get(Calendar.SECOND) * 1000);
                }
                if (minuteCount <= section.getCheckout()) {
                    setCheckoutNotifyAlarm((section.getCheckout() - minuteCount) * 60 * 1000 - calendar.get(Calendar.SECOND) * 1000);
                }

            }

        }
    }

    private void cancelAllAlarms() {
        for (PendingIntent intent: setAlarmList) {
            alarmManger.cancel(intent);
        }

        // A fresh list restarts request codes at 0.
        setAlarmList = new ArrayList<>();
    }

    /**
     * Enabled settings need at least one section, every section must pass isValid, and no two
     * sections may overlap. Ranges run from checkin to checkout with the end excluded: 540-720 and
     * 720-1080 pass, while 540-780 and 720-1080 fail because 540 < 1080 and 720 < 780.
     */
    boolean isTimeValid(NotifyInfo autoNotifyInfo) {
        ArrayList<NotifyTimeSection> timeSections = autoNotifyInfo.getTimes();
        if (autoNotifyInfo.isEnable() && timeSections.size() == 0) {
            return false;
        }

        for (int i = 0; i < timeSections.size(); i++) {
            NotifyTimeSection section = timeSections.get(i);
            if (!section.isValid()) {
                return false;
            }

            for (int j = i + 1; j < timeSections.size(); j++) {
                NotifyTimeSection nextSection = timeSections.get(j);
                if (!nextSection.isValid()) {
                    return false;
                }

                // Sections must not overlap
                if (section.getCheckin() < nextSection.getCheckout() && nextSection.getCheckin() < section.getCheckout()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Repeat mode needs at least one day, and every day must lie in 1 to 7 even when repeat is
     * off.
     */
    boolean isRepeatDayValid(NotifyInfo notifyInfo) {
        if (notifyInfo.isRepeat() && notifyInfo.getDayOfWeek().length == 0) {
            return false;
        }
        for (int day: notifyInfo.getDayOfWeek()) {
            if (day > 7 || day < 1) {
                return false;
            }
        }
        return true;
    }

    private void setCheckinNotifyAlarm(long delayMillis) {
        Intent intent = new Intent(context, CheckinNotifyReceiver.class);
        // The request code is the list size before this alarm is added.
        PendingIntent pi = PendingIntent.getBroadcast(context, setAlarmList.size(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long firstTime = SystemClock.elapsedRealtime() + delayMillis;
        // One-shot, measured on elapsed realtime from now plus the delay, and it wakes the device.
        alarmManger.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pi);
        setAlarmList.add(pi);
    }

    private void setCheckoutNotifyAlarm(long delayMillis) {
        Intent intent = new Intent(context, CheckoutNotifyReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, setAlarmList.size(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long firstTime = SystemClock.elapsedRealtime() + delayMillis;
        alarmManger.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pi);
        setAlarmList.add(pi);
    }

    private boolean isAutoNotify(NotifyInfo autoNotifyInfo) {
        boolean result = false;

        if (autoNotifyInfo.isEnable()) {
            // Check Repeat
            if (autoNotifyInfo.isRepeat()) {
                Calendar calendar = Calendar.getInstance();
                // On a repeating setting, today's DAY_OF_WEEK (1 for Sunday to 7 for Saturday)
                // must appear in dayOfWeek.
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                int[] weekConfig = autoNotifyInfo.getDayOfWeek();
                for (int day : weekConfig) {
                    if (weekDay == day) {
                        result = true;
                        break;
                    }
                }
            } else {
                // Not Repeat
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // A one-off setting applies only on the calendar day of its timestamp in the
                // default time zone.
                String time = sdf.format(autoNotifyInfo.getTimeStamp());
                if (sdf.format(new Date().getTime()).equals(time)) {
                    result = true;
                }
            }
        }

        return result;
    }
}
