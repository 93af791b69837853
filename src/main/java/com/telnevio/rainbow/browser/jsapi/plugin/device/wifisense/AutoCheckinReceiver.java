/*
 * Starts AutoCheckinService through the application context when the check-in alarm broadcast
 * arrives; broadcasts with any other action are ignored.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoCheckinReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AutoCheckinManager.ACTION_KEEP_AUTO_CHECKIN.equals(intent.getAction())) {
            Intent i = new Intent(context.getApplicationContext(), AutoCheckinService.class);
            context.getApplicationContext().startService(i);
        }
    }

}
