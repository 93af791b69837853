/*
 * Refreshes adverts in the background. The two static methods each start this service after a
 * delay, carrying an action and a uid, and onHandleIntent maps the splash action to advert type 0
 * and the channel action to type 1 before calling AdvertManager.requestAdverts. That request is
 * asynchronous, so its network work continues after onHandleIntent returns.
 */
package com.telnevio.rainbow.main.module.advert;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertService extends IntentService {

    private static final String ACTION_SPLASH_CHECK_UPGRADE = "advertservice.action.SPLASH_CHECK_UPGRADE";
    private static final String ACTION_CHANNEL_CHECK_UPGRADE = "advertservice.action.CHANNEL_CHECK_UPGRADE";

    private static final String EXTRA_UID = "uid";

    /**
     * A one-shot Timer fires after 15 seconds. The task cancels its own Timer so that the Timer's
     * thread ends after the single run.
     */
    public static void scheduleSplashCheck(final Context context, final String uid) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Intent intent = new Intent(context, AdvertService.class);
                intent.setAction(ACTION_SPLASH_CHECK_UPGRADE);
                intent.putExtra(EXTRA_UID, uid);
                context.startService(intent);
            }
        };

        timer.schedule(task, 15 * 1000);
    }

    /**
     * Same as the splash check, but it fires after 10 seconds and requests type 1 adverts.
     */
    public static void scheduleChannelCheck(final Context context, final String uid) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Intent intent = new Intent(context, AdvertService.class);
                intent.setAction(ACTION_CHANNEL_CHECK_UPGRADE);
                intent.putExtra(EXTRA_UID, uid);
                context.startService(intent);
            }
        };

        timer.schedule(task, 10 * 1000);
    }

    private AdvertManager advertManager;

    public AdvertService() {
        super("AdvertService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Uses the same process-wide AdvertManager as the rest of the app.
        advertManager = AdvertManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Log.d("OfflinePatchService", action);
            Bundle bundle = intent.getExtras();
            // Actions other than the two known ones are ignored.
            switch (action) {
                case ACTION_SPLASH_CHECK_UPGRADE:
                    final String uid1 = bundle.getString(EXTRA_UID);
                    advertManager.requestAdverts(this, uid1, 0);
                    break;
                case ACTION_CHANNEL_CHECK_UPGRADE:
                    final String uid2 = bundle.getString(EXTRA_UID);
                    advertManager.requestAdverts(this, uid2, 1);
                    break;
            }
        }
    }
}
