/*
 * Turns any broadcast it receives, whatever its action, into a start of AutoNotifyService with
 * type TYPE_CHECKIN, which posts the check-in reminder.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CheckinNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, AutoNotifyService.class);
        i.putExtra("type", SenseNotifyManager.TYPE_CHECKIN);
        context.startService(i);
    }

}
