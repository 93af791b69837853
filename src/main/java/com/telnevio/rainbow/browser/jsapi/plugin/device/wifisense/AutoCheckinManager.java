/*
 * Runs automatic check-in for the current user by keeping a repeating wake-up alarm whose
 * broadcast starts the check-in service. startCheckin loads the user's stored settings. If today
 * is a check-in day, it asks for fine location permission on the UI thread and then, with Wi-Fi
 * on, resets and starts the alarm. On any other day it stops the service and cancels the alarm.
 * The alarm broadcasts ACTION_KEEP_AUTO_CHECKIN to AutoCheckinReceiver through one PendingIntent
 * built in the constructor, which is used both to set and to cancel. A single static instance is
 * shared.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import android.support.v7.UserSession;

import com.google.gson.Gson;
import com.telnevio.rainbow.browser.R;
import com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.model.AutoCheckinInfo;
import com.telnevio.rainbow.common.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Auto checkin manager
 */
public class AutoCheckinManager {

    /**
     * The first call's context is kept; later calls ignore ctx and return the same instance.
     */
    public static AutoCheckinManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new AutoCheckinManager(ctx);
        }

        return instance;
    }

    private AutoCheckinManager(Context ctx) {
        this.context = ctx;
        this.configurationManager = new ConfigurationManager(ctx);

        // uid is read here and again at each startCheckin; stored check-in settings are looked up by it.
        this.uid = UserSession.getInstance().getUid();
        this.alarmManger = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AutoCheckinReceiver.class);
        intent.setAction(ACTION_KEEP_AUTO_CHECKIN);
        // Uses request code 0 with FLAG_UPDATE_CURRENT. Because this one object is passed to both
        // setRepeating and cancel, stopCheckin clears the alarm that setCheckinAlarm set.
        this.alarmIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent
				.FLAG_UPDATE_CURRENT);
    }

    private static AutoCheckinManager instance;
    private Context context;
    private String uid;

    private ConfigurationManager configurationManager;

    private AlarmManager alarmManger;
    private PendingIntent alarmIntent;

    /**
     * Package-private so AutoCheckinReceiver can compare incoming broadcasts against it.
     */
    static final String ACTION_KEEP_AUTO_CHECKIN = "action_keep_auto_checkin";

	private void requestPermission(final Activity activity, AutoCheckinInfo autoCheckinInfo) {
		final AutoCheckinInfo finalAutoCheckinInfo = autoCheckinInfo;
		// The permission request runs on the UI thread. A grant continues to onAutoCheckin, while
		// a denial only shows a toast and leaves any existing alarm as it is.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				new RxPermissions(activity)
						.request(Manifest.permission.ACCESS_FINE_LOCATION)
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean granted) {
								if(granted){
									onAutoCheckin(finalAutoCheckinInfo);
								}else{
									ToastUtil.showToast(context, R.string.yzlbrowser_permission_not_required);
								}

							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {

							}
						});
			}
		});


	}
	public void startCheckin(Activity activity) {

		// The uid is re-read so that the settings of a user who signed in after construction are
		// the ones used.
		uid = UserSession.getInstance().getUid();
		String infoJsonString = configurationManager.getAutoCheckinInfo(uid);

		AutoCheckinInfo autoCheckinInfo = new Gson().fromJson(infoJsonString, AutoCheckinInfo.class);

		// Gson returns null for a null or empty JSON string, so missing settings fall back to a
		// default-constructed AutoCheckinInfo.
		autoCheckinInfo = autoCheckinInfo == null ? new AutoCheckinInfo() : autoCheckinInfo;

        if (isAutoCheckin(autoCheckinInfo)) {
            requestPermission(activity, autoCheckinInfo);
        }else{
            stopCheckin();
        }
    }
    private void onAutoCheckin(AutoCheckinInfo autoCheckinInfo){
        if(isWifiAvailable()) {
            // Stopping first clears any running service and any earlier alarm before the new
            // schedule starts.
            stopCheckin();
            setCheckinAlarm(autoCheckinInfo.getIntervalMillis());
        }else{
            // With Wi-Fi off no alarm is set, and the user gets an error notification instead.
            showCheckinError();
        }
    }
    private void stopCheckin(){
        Intent intent = new Intent(context, AutoCheckinService.class);
        context.stopService(intent);
        alarmManger.cancel(alarmIntent);
    }

    private boolean isAutoCheckin(AutoCheckinInfo autoCheckinInfo) {
        boolean result = false;

        if (autoCheckinInfo.isEnable()) {
            // Check Repeat
            if (autoCheckinInfo.isRepeat()) {
                Calendar calendar = Calendar.getInstance();
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so dayOfWeek must use that
                // numbering; on a Monday weekDay is 2, and a config of {2, 4, 6} matches.
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                int[] weekConfig = autoCheckinInfo.getDayOfWeek();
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
                // default time zone; a stamp from 09:00 today matches, and one from yesterday does
                // not.
                String time = sdf.format(autoCheckinInfo.getTimeStamp());
                if (sdf.format(new Date().getTime()).equals(time)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Rejects repeat mode with no days, and rejects any day outside 1 to 7 whether or not repeat
     * is on.
     */
    boolean isRepeatDayValid(AutoCheckinInfo autoCheckinInfo) {
        if (autoCheckinInfo.isRepeat() && autoCheckinInfo.getDayOfWeek().length == 0) {
            return false;
        }
        for (int day: autoCheckinInfo.getDayOfWeek()) {
            if (day > 7 || day < 1) {
                return false;
            }
        }
        return true;
    }

    private boolean isWifiAvailable() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Checks only that the Wi-Fi radio is enabled, not that a network is connected.
        return wifiManager.isWifiEnabled();
    }

    private void showCheckinError() {

        // The message is picked by checking Wi-Fi again when the notification is built.
        String errorMsg = isWifiAvailable() ? context.getString(R.string.yzlbrowser_wfs_error_setting_incorrect) :
                context.getString(R.string.yzlbrowser_wfs_error_wifi_unavailable);

        // Build notification
        Bitmap theLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.yzlbrowser_ic_app);

        Notification noti = new NotificationCompat.Builder(context).setTicker(context.getString(R.string.yzlbrowser_wfs_checkin_error))
                .setLargeIcon(theLargeIcon)
                .setSmallIcon(R.drawable.yzlbrowser_ic_app)
                .setContentTitle(context.getString(R.string.yzlbrowser_wfs_checkin_error))
                .setContentText(errorMsg)
                .setAutoCancel(false).build();

        // Adding FLAG_AUTO_CANCEL after build makes a tap dismiss the notification.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time in milliseconds, cut to int, is the id, so each error posts a separate
        // notification instead of replacing the last one.
        notificationManager.notify((int)new Date().getTime(), noti);
    }

    private void setCheckinAlarm(long intervalMillis) {
        long firstTime = SystemClock.elapsedRealtime();
        // The first trigger is now, so a check-in starts at once and then repeats every
        // intervalMillis. Elapsed-realtime timing is unaffected by wall-clock changes, and the
        // wakeup type wakes the device.
        alarmManger.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, intervalMillis, alarmIntent);
    }
}
