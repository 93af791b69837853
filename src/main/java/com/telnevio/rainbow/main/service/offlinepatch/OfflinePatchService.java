/*
 * Starts offline patch work on a background worker, either asking the processor to import asset
 * patches or, after a delay, to check server patches. Both entry points start the service with an
 * action. onHandleIntent passes that action to an OfflinePatchProcessor created in onCreate.
 */
package com.telnevio.rainbow.main.service.offlinepatch;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class OfflinePatchService extends IntentService {

    private static final String ACTION_CHECK_ASSETS = "offlinepatchservice.action.CHECK_ASSETS";
    private static final String ACTION_CHECK_UPGRADE = "offlinepatchservice.action.CHECK_UPGRADE";

    private OfflinePatchProcessor offlinePatcher;

    public static void startCheckAssets(Context context) {
        Intent intent = new Intent(context, OfflinePatchService.class);
        intent.setAction(ACTION_CHECK_ASSETS);
        context.startService(intent);
    }

    public static void scheduleUpgradeCheck(final Context context) {
        final Timer timer = new Timer();
        // 1000 * 15 ms, so the upgrade check starts 15 seconds after scheduling.
        long delay = 1000 * 15;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the timer inside its only task lets the Timer thread end instead of
                // staying idle.
                timer.cancel();
                Intent intent = new Intent(context, OfflinePatchService.class);
                intent.setAction(ACTION_CHECK_UPGRADE);
                context.startService(intent);
            }
        }, delay);
    }

    public OfflinePatchService() {
        super("OfflinePatchService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        offlinePatcher = new OfflinePatchProcessor(this);
    }

    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Log.d("OfflinePatchService", action);
            intent.getExtras();
            // Actions other than these two are ignored.
            switch (action) {
                case ACTION_CHECK_ASSETS:
                    offlinePatcher.importAssetPatches();
                    break;
                case ACTION_CHECK_UPGRADE:
                    offlinePatcher.checkServerPatches();
                    break;
            }
        }
    }

}
