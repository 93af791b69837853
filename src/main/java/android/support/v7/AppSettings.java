/*
 * Gives the rest of the app one entry point for persisted settings by passing each call straight
 * to one of two preference stores. ConfigPrefs holds app-wide configuration, and StampPrefs holds
 * per-user and per-channel sync timestamps. The wrapper keeps no values of its own, so every read
 * shows whatever the underlying store currently returns. Both stores are created on the first
 * getInstance call, and the preferences opened with that Context serve every later call in the
 * process.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.QiniuUptoken;
import com.telnevio.rainbow.common.model.ServerInfo;
import com.telnevio.rainbow.common.model.UpgradeNotifyStamp;

public class AppSettings {
    /**
     * Created lazily by getInstance without synchronization; later calls return this same object
     * whatever Context they pass.
     */
    private static AppSettings instance;
    private ConfigPrefs config;
    private StampPrefs stamps;

    public static AppSettings getInstance(Context context) {
        if (instance == null)
            instance = new AppSettings(context);
        return instance;
    }

    /**
     * Pulls in the two store singletons; if they already exist, they ignore the Context passed
     * here.
     */
    private AppSettings(Context context) {
        config = ConfigPrefs.getInstance(context);
        stamps = StampPrefs.getInstance(context);
    }

    public void setServerType(int serverType) {
        config.setServerType(serverType);
    }

    public int getServerType() {
        return config.getServerType();
    }

    public void setDevServerInfo(ServerInfo devServerInfo) {
        config.setDevServerInfo(devServerInfo);
    }

    public ServerInfo getDevServerInfo() {
        return config.getDevServerInfo();
    }

    public void setCheckedUpgradeVc(int vc) {
        config.setCheckedUpgradeVc(vc);
    }

    public int getCheckedUpgradeVc() {
        return config.getCheckedUpgradeVc();
    }

    public void clearForceUpgradeVc() {
        config.clearForceUpgradeVc();
    }

    public int getVcLaunched() {
        return config.getVcLaunched();
    }

    public void setVcLaunched(int vcLaunched) {
        config.setVcLaunched(vcLaunched);
    }

    /*
     * stamp prefs
     */
    public long getChannelSyncStamp(String uid) {
        return stamps.getChannelSyncStamp(uid);
    }

    public void setChannelSyncStamp(String uid, long invokeSyncStamp) {
        stamps.setChannelSyncStamp(uid, invokeSyncStamp);
    }

    public void setMsgSyncStamp(String uid, String channelId, long invokeSyncStamp) {
        stamps.setMsgSyncStamp(uid, channelId, invokeSyncStamp);
    }

    public long getMsgSyncStamp(String uid, String channelId) {
        return stamps.getMsgSyncStamp(uid, channelId);
    }

    /**
     * The channel id passed here becomes the suffix of the StampPrefs key fav_sync_stamp_key_, so
     * values are kept per channel.
     */
    public void setFavSyncStamp(String channelId, long invokeSyncStamp) {
        stamps.setFavSyncStamp(channelId, invokeSyncStamp);
    }

    public long getFavSyncStamp(String channelId) {
        return stamps.getFavSyncStamp(channelId);
    }

    /**
     * Stored per openId; reads back as 0 until the first call for that openId.
     */
    public void setLoginStamp(String openId, long date) {
        stamps.setLoginStamp(openId, date);
    }

    public long getLoginStamp(String openId) {
        return stamps.getLoginStamp(openId);
    }

    public void setRegId(String regId) {
        config.setRegId(regId);
    }

    public String getRegId() {
        return config.getRegId();
    }

    public void setAdvertUpdateStamp(String uid, Long advertUpdateStamp) {
        stamps.setAdvertUpdateStamp(uid, advertUpdateStamp);
    }

    /**
     * Never null: a missing entry comes back as 0 boxed into a Long, the same as
     * getUserWebappExpires.
     */
    public Long getAdvertUpdateStamp(String uid) {
        return stamps.getAdvertUpdateStamp(uid);
    }

    public void setUserWebappExpires(String uid, long userWebappUpdateStamp) {
        stamps.setUserWebappExpires(uid, userWebappUpdateStamp);
    }

    public Long getUserWebappExpires(String uid) {
        return stamps.getUserWebappExpires(uid);
    }

    /**
     * Writes the version name and date together; read both back through getUpgradeNotifyStamp.
     */
    public void setLastUpgradeNotify(String uid, String vn, long date) {
        stamps.setLastUpgradeNotify(uid, vn, date);
    }

    public UpgradeNotifyStamp getUpgradeNotifyStamp(String uid) {
        return stamps.getUpgradeNotifyStamp(uid);
    }

    public void setLastSendLocation(String lastSendLocation) {
        config.setLastSendLocation(lastSendLocation);
    }

    public String getLastSendLocation() {
        return config.getLastSendLocation();
    }

    public void setLastUser(String lastUser) {
        config.setLastUser(lastUser);
    }

    public String getLastUser() {
        return config.getLastUser();
    }

    /**
     * Values above 75 are stored as given, but ConfigPrefs caps them at 75 when they are read
     * back.
     */
    public void setAppbrowserFontSize(int fontSize) {
        config.setAppbrowserFontSize(fontSize);
    }

    public int getAppbrowserFontSize() {
        return config.getAppbrowserFontSize();
    }

    public void setQiniuUptoken(QiniuUptoken qiniuUptoken, String uid) {
        config.setQiniuUptoken(qiniuUptoken, uid);
    }

    /**
     * Returns null when nothing has been saved for this uid.
     */
    public QiniuUptoken getQiniuUptoken(String uid) {
        return config.getQiniuUptoken(uid);
    }

    public void setOfflinePatchesCheckedVn(String patchVn) {
        config.setOfflinePatchesCheckedVn(patchVn);
    }

    /**
     * True only when the argument equals the last saved patch version; before any save, only an
     * empty string matches.
     */
    public boolean isOfflinePatchesCheckedVn(String devPatchVn) {
        return config.isOfflinePatchesCheckedVn(devPatchVn);
    }

    public void setIsSupportCrosswalk(int isSupportCrosswalk) {
        config.setIsSupportCrosswalk(isSupportCrosswalk);
    }

    public int getIsSupportCrosswalk() {
        return config.getIsSupportCrosswalk();
    }
}
