/*
 * Keeps sync and notification timestamps in the private SharedPreferences file rainbow_stamp. Each
 * key is a fixed prefix plus the ids passed in, so every user or channel has its own entry.
 * Getters return 0, or an empty version name, for keys never written, which callers can read as no
 * earlier sync. Setters write to disk in the background but update the in-memory values
 * immediately.
 */
package android.support.v7;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnevio.rainbow.common.model.UpgradeNotifyStamp;

public class StampPrefs {
    private static StampPrefs instance;
    private SharedPreferences prefs;

    public static StampPrefs getInstance(Context context) {
        if (instance == null)
            instance = new StampPrefs(context);
        return instance;
    }

    private StampPrefs(Context context) {
        prefs = context.getSharedPreferences("rainbow_stamp", Context.MODE_PRIVATE);
    }

    public long getChannelSyncStamp(String uid) {
        return prefs.getLong("channel_sync_stamp_key_" + uid, 0);
    }

    public void setChannelSyncStamp(String uid, long invokeSyncStamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("channel_sync_stamp_key_" + uid, invokeSyncStamp);
        editor.apply();
    }

    public long getMsgSyncStamp(String uid, String channelId) {
        // The two ids are joined with an underscore, so uid u1 and channel c9 give
        // msg_sync_stamp_key_u1_c9.
        return prefs.getLong("msg_sync_stamp_key_" + uid + "_" + channelId, 0);
    }

    public void setMsgSyncStamp(String uid, String channelId, long invokeSyncStamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("msg_sync_stamp_key_" + uid + "_" + channelId, invokeSyncStamp);
        editor.apply();
    }

    /**
     * The argument is only a key suffix; AppSettings passes a channel id here.
     */
    public long getFavSyncStamp(String uid) {
        return prefs.getLong("fav_sync_stamp_key_" + uid, 0);
    }

    public void setFavSyncStamp(String uid, long invokeSyncStamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("fav_sync_stamp_key_" + uid, invokeSyncStamp);
        editor.apply();
    }

    public long getLoginStamp(String openId) {
        return prefs.getLong("login_stamp_" + openId, 0);
    }

    public void setLoginStamp(String openId, long date) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("login_stamp_" + openId, date);
        editor.apply();
    }

    public Long getAdvertUpdateStamp(String uid) {
        // Boxed from the primitive read, so never null.
        return prefs.getLong("advert_update_stamp_" + uid, 0);
    }

    public void setAdvertUpdateStamp(String uid, Long advertUpdateStamp) {
        SharedPreferences.Editor editor = prefs.edit();
        // Unboxes advertUpdateStamp, so a null value throws NullPointerException.
        editor.putLong("advert_update_stamp_" + uid, advertUpdateStamp);
        editor.apply();
    }

    public void setUserWebappExpires(String uid, long userWebappUpdateStamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("user_webapp_expires_" + uid, userWebappUpdateStamp);
        editor.apply();
    }

    public Long getUserWebappExpires(String uid) {
        return prefs.getLong("user_webapp_expires_" + uid, 0);
    }

    public void setLastUpgradeNotify(String uid, String vn, long date) {
        SharedPreferences.Editor editor = prefs.edit();
        // Version and date share one editor, so they are applied together and never half-updated
        // in memory.
        editor.putString("last_upgrade_notify_vn_" + uid, vn);
        editor.putLong("last_upgrade_notify_date_" + uid, date);
        editor.apply();
    }

    public UpgradeNotifyStamp getUpgradeNotifyStamp(String uid) {
        // Always returns a new object, with an empty vn and date 0 when no notification was
        // recorded for this uid.
        UpgradeNotifyStamp result = new UpgradeNotifyStamp();
        result.setVn(prefs.getString("last_upgrade_notify_vn_" + uid, ""));
        result.setDate(prefs.getLong("last_upgrade_notify_date_" + uid, 0));
        return result;
    }
}
