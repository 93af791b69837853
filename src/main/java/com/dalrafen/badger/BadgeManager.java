/*
 * Forwards badge count updates to a launcher-specific Badger chosen from the package of the
 * current home activity. updateBadge clamps the count, finds the home package, picks a Badger on
 * the first call and caches it in a static field, then delegates. clearBadge goes through the same
 * path with a count of 0.
 */
package com.dalrafen.badger;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BadgeManager {

    private static final String tag = BadgeManager.class.getSimpleName();

    private static Badger badger;

    private static List<Integer> counts = new ArrayList<>();

    /**
     * 更新桌面Badge的入口
     */
    public static void updateBadge(Notification notification, int notificationId, Context context, int ic_launcher, int messageCount) {
        // Counts above 99 become 99, and zero or negative counts become 0. For example, 150
        // becomes 99 and -3 becomes 0.
        if(messageCount > 0)
        {
            int maxCount = 99;
            messageCount = messageCount < 0 ? 0 : (Math.min(messageCount, maxCount));
        }
        else
        {
            messageCount = 0;
        }

        String currentHomePackage = getHomePackage(context);
        Log.d(tag, "currentHomePackage:" + currentHomePackage);
        // The Badger is chosen once, from the home package seen on the first call. Later calls
        // reuse it even if the default launcher changes.
        if (badger == null) {
            badger = BadgerType.getBadger(currentHomePackage);
        }
        badger.executeBadge(context, notification, notificationId,ic_launcher, messageCount);
    }

    public static void clearBadge(Context context)
    {
        // Passes a null notification, id 0 and icon 0, so the Badger receives a count of 0.
        updateBadge(null,0,context,0,0);
    }

    private static String getHomePackage(Context context){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String mCurrentHomePackageName = null;
        // When no home activity resolves, an empty string is returned instead of null.
        if(resolveInfo!=null){
            mCurrentHomePackageName = resolveInfo.activityInfo.packageName;
        }else{
            mCurrentHomePackageName = "";
        }

        return mCurrentHomePackageName;
    }
}
