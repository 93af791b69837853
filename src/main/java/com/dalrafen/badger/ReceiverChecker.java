/*
 * Reports whether at least one broadcast receiver matches the given intent, treating a null or
 * empty query result as none.
 */
package com.dalrafen.badger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ReceiverChecker {

    public static boolean hasReceivers(Context context, Intent intent) {
        PackageManager mPackageManager = context.getPackageManager();
        List<ResolveInfo> intents = mPackageManager.queryBroadcastReceivers(intent, 0);
        return intents != null && intents.size() > 0;
    }
}
