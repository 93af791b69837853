/*
 * Starts StatisticService for each broadcast that carries a non-empty uid extra, passing that uid
 * on; broadcasts without one are ignored.
 */
package com.telnevio.rainbow.attendance.resident;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class StatisticReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!TextUtils.isEmpty(intent.getStringExtra("uid"))) {
			// Uses the application context because the receiver's own context is only valid during
			// onReceive.
			Intent serviceIntent = new Intent(context.getApplicationContext(), StatisticService.class);
			serviceIntent.putExtra("uid", intent.getStringExtra("uid"));
			context.getApplicationContext().startService(serviceIntent);
		}
	}
}
