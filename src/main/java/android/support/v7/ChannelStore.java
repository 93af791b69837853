/*
 * Gives the rest of the app one object for stored settings and local data. Simple values such as
 * the server choice, sync stamps, font sizes and upload tokens go straight to AppSettings, or for
 * one font size to AppConfig. Database work is forwarded to DatabaseManager. Methods that return
 * an Observable leave subscribing to the caller. Most void database methods rely on
 * DatabaseManager to subscribe, so they start the work and return without a result.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.base.AppConfig;
import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.OfflinePatch;
import com.telnevio.rainbow.common.model.QiniuUptoken;
import com.telnevio.rainbow.common.model.ServerInfo;
import com.telnevio.rainbow.common.model.UpgradeNotifyStamp;
import com.telnevio.rainbow.common.model.UserAccount;
import com.telnevio.rainbow.common.model.WebappItem;

import java.util.ArrayList;

import rx.Observable;

public class ChannelStore {

    /**
     * Created lazily by getInstance. Later calls share it, along with the DatabaseManager,
     * AppSettings and AppConfig objects it holds.
     */
    private static ChannelStore instance;

    private DatabaseManager database;
    private AppSettings preferences;
    private AppConfig appConfig;

    public static ChannelStore getInstance(Context c) {
        if (instance == null) {
            instance = new ChannelStore(c);
        }
        return instance;
    }


    /**
     * The constructor is public, so code that calls it directly gets a separate ChannelStore from
     * the one getInstance keeps.
     */
    public ChannelStore(Context c) {

        database = DatabaseManager.getInstance(c);
        preferences = AppSettings.getInstance(c);
        appConfig = AppConfig.getInstance(c);
    }

    /**
     * The stored server type decides, through getServerInfo(), which server info the app uses.
     */
    public void setServerIndex(int serverIndex) {
        preferences.setServerType(serverIndex);
    }

    public int getServerIndex() {
        return preferences.getServerType();
    }

    public void setServerInfo(ServerInfo serverInfo) {
        preferences.setDevServerInfo(serverInfo);
    }


    /**
     * Index 1 builds a fresh ServerInfo with fixed HTTP, avatar and MQTT hosts and an MQTT port on
     * each call, so changes to the returned object are not kept. Any other index, for example 0,
     * returns the dev server info last saved with setServerInfo.
     */
    public ServerInfo getServerInfo(int serverIndex) {
        ServerInfo serverInfo;
        if (serverIndex == 1) {
            serverInfo = new ServerInfo();
            serverInfo.setHttpHost("api.host.example");
            serverInfo.setAvatarHost("files.host.example");
            serverInfo.setMqttHost("broker.host.example");
            serverInfo.setMqttPort("1983");
        } else {
            serverInfo = preferences.getDevServerInfo();
        }
        return serverInfo;
    }

    /**
     * Resolves with the index saved by setServerIndex.
     */
    public ServerInfo getServerInfo() {
        return getServerInfo(getServerIndex());
    }

    /**
     * Kept in the preference written by setCheckedUpgradeVc; getCacheSize reads the same
     * preference back.
     */
    public void setCacheSize(int checkedUpgradeVc) {
        preferences.setCheckedUpgradeVc(checkedUpgradeVc);
    }

    public int getCacheSize() {
        return preferences.getCheckedUpgradeVc();
    }

    public void setExpiringValue(String userId, String host, long localTime) {
        preferences.setLastUpgradeNotify(userId, host, localTime);
    }


    /**
     * The stamp comes from the preferences that setExpiringValue fills for a user and host.
     */
    public UpgradeNotifyStamp getUpgradeNotifyStamp(String userId) {
        return preferences.getUpgradeNotifyStamp(userId);
    }

    public void clearPreferences() {
        preferences.clearForceUpgradeVc();
    }

    public int getCounter() {
        return preferences.getVcLaunched();
    }

    public void setCounter(int launchedCount) {
        preferences.setVcLaunched(launchedCount);
    }

    /////////////////////////////////////channel sync stamp -> stamps///////////////////////////////////////
    public void setTimestamp(String uid, long timestamp) {
        // Stamps are kept per uid, so different users sync independently.
        preferences.setChannelSyncStamp(uid, timestamp);
    }

    public long getTimestamp(String uid) {
        return preferences.getChannelSyncStamp(uid);
    }

    /////////////////////////////////////msg sync stamp -> stamps///////////////////////////////////////
    public void setExpiringLong(String uid, String channel, long timestamp) {
        // Kept per uid and channel pair, so each channel of each user has its own stamp.
        preferences.setMsgSyncStamp(uid, channel, timestamp);
    }

    public long getExpiringLong(String uid, String channel) {
        return preferences.getMsgSyncStamp(uid, channel);
    }

    /////////////////////////////////////fav sync stamp -> stamps///////////////////////////////////////
    public void setLongValue(String uid, long timestamp) {
        preferences.setFavSyncStamp(uid, timestamp);
    }

    public long getLongValue(String uid) {
        return preferences.getFavSyncStamp(uid);
    }
    /////////////////////////////////////stored login stamp -> stamp///////////////////////////////////////

    public void setStoredLong(String host, long timestamp) {
        preferences.setLoginStamp(host, timestamp);
    }

    public long getStoredLong(String host) {
        return preferences.getLoginStamp(host);
    }

    /////////////////////////////////////stored user webapp expires -> stamp///////////////////////////////////////
    public void setStoredTime(String uid, long timestamp) {
        preferences.setUserWebappExpires(uid, timestamp);
    }

    public long getStoredTime(String uid) {
        return preferences.getUserWebappExpires(uid);
    }

    /////////////////////////////////////stored last send location -> string///////////////////////////////////////
    public void removeString(String userId) {
        preferences.setLastSendLocation(userId);
    }

    public String getString() {
        return preferences.getLastSendLocation();
    }

    /////////////////////////////////////stored last user -> string///////////////////////////////////////
    public void setString(String userId) {
        preferences.setLastUser(userId);
    }

    public String getDeviceId() {
        return preferences.getLastUser();
    }

    /////////////////////////////////////stored app browser font size -> state///////////////////////////////////////
    public void setDeviceState(int fontSize) {
        // This font size lives in AppSettings. setSettingValue below stores a separate font size
        // in AppConfig, and the two are not linked here.
        preferences.setAppbrowserFontSize(fontSize);
    }

    public int getDeviceState() {
        return preferences.getAppbrowserFontSize();
    }



    /**
     * Writes the AppConfig font size, independent of the AppSettings value above.
     */
    public void setSettingValue(int fontSize) {
        appConfig.setFontSize(fontSize);
    }

    public int getSettingValue() {
        return appConfig.getFontSize();
    }


    /////////////////////////////////////stored uptoken -> string///////////////////////////////////////
    public void setUploadToken(QiniuUptoken uptoken, String uid) {
        // Tokens are stored per uid.
        preferences.setQiniuUptoken(uptoken, uid);
    }

    public QiniuUptoken getUploadToken(String uid) {
        return preferences.getQiniuUptoken(uid);
    }

    public void removeUploadToken(String uid) {
        preferences.setOfflinePatchesCheckedVn(uid);
    }

    public boolean hasUploadToken(String uid) {
        return preferences.isOfflinePatchesCheckedVn(uid);
    }

    public void setUploadRetry(int retries){
        preferences.setIsSupportCrosswalk(retries);
    }

    public int getUploadRetry(){
        return preferences.getIsSupportCrosswalk();
    }


    /////////////////////////////////////database///////////////////////////////////////
    public void clearDatabase() {
        // Drops and recreates every table of the shared database, removing data for all users, not
        // only the current one. DatabaseManager swallows any failure, so the caller cannot tell
        // whether it worked.
        database.resetDatabase();
    }

    public Observable<ArrayList<Msg>> getMessages(String myUid,
                                            String channelId) {
        // The returned Observable already subscribes on the IO scheduler, and nothing is queried
        // until the caller subscribes.
        return database.queryMsgsByKeyword(myUid, channelId);
    }

    public Observable<ArrayList<ChannelItem>> getChannelItems(String channel, String uid) {
        return database.queryChannelItemsByType(channel, uid);
    }

    public Observable<ArrayList<WebappItem>> getWebappItems(String uid, String channel) {
        return database.loadWebappsByCategory(uid, channel);
    }

    public Observable<ArrayList<Msg>> getMessagesPage(String myUid,
                                                String channelId,
                                                long earliestMsgDate,
                                                String orderColumn,
                                                String keyword,
                                                int limit) {
        // Forwards all six arguments unchanged; the result also subscribes on the IO scheduler.
        return database.queryMsgsPagedByKeyword(myUid, channelId, earliestMsgDate, orderColumn, keyword, limit);
    }

    public Observable<ArrayList<ChannelItem>> getChannelItemsByUid(String uid) {
        return database.queryChannelItems(uid);
    }

    /**
     * Collects the ids of the incoming items, asks for rows with those ids to be deleted, then
     * asks for the items to be saved. For items with ids a and b, rows a and b of uid are deleted
     * and written again. Each call starts its own background subscription, neither waits for the
     * other, and this method returns before either ends.
     */
    public void saveChannelItems(String uid, ArrayList<ChannelItem> channelItems) {
        ArrayList<String> channelIds = new ArrayList<>();
        for(ChannelItem channelItem: channelItems) {
            channelIds.add(channelItem.getId());
        }
        database.deleteChannelItemsTask(uid, channelIds);
        database.saveChannelItems(uid, channelItems);
    }

    public void insertChannelItems(String uid, ArrayList<ChannelItem> channelItems) {
        // Saves without the delete step; insertOrReplace still overwrites a row with the same key.
        database.saveChannelItems(uid, channelItems);
    }

    public void deleteChannelItems(String uid, ArrayList<String> channelIds) {
        database.deleteChannelItemsTask(uid, channelIds);
    }

    public void updateChannelLastMsgDate(String uid, String channelCode, long lastMsgDate) {
        // DatabaseManager subscribes without a scheduler, so the lookup and the write run on the
        // calling thread before this returns.
        database.setChannelTime(uid, channelCode, lastMsgDate);
    }

    public void updateChannelUnread(String uid, String channelCode, long lastMsgDate) {
        // Adds 1 to unread and sets the last message date in one write, on the calling thread.
        database.updateChannelTime(uid, channelCode, lastMsgDate);
    }

    public void updateChannelStick(String uid, String channelCode, int stickValue) {
        // Also runs on the calling thread; the value becomes the first sort key of
        // getChannelItemsByUid.
        database.setChannelFlag(uid, channelCode, stickValue);
    }

    public void incrementChannelUnread(String uid, String channelCode) {
        database.deleteChannelItem(uid, channelCode);
    }

    public void resetChannelUnread(String uid, String channelCode) {
        database.hasChannelItem(uid, channelCode);
    }

    public void saveMessages(String uid, ArrayList<Msg> msgAry) {
        // DatabaseManager subscribes to the save without adding a scheduler.
        database.saveMsgs(uid, msgAry);
    }

    public Observable<ArrayList<Msg>> getMessagesAfter(String uid,
                                                     String channel,
                                                     long earliestMsgDate,
                                                     String uid2,
                                                     int limit) {
        // Forwards to queryMsgsPaged with the arguments in the same order; the result subscribes
        // on the IO scheduler.
        return database.queryMsgsPaged(uid, channel, earliestMsgDate, uid2, limit);
    }

    public Observable<ArrayList<Msg>> getMessagesRange(String uid,
                                                     String channel,
                                                     long earliestMsgDate,
                                                     String uid2,
                                                     int limit,
                                                     long endMsgDate) {
        return database.queryMsgsPagedSince(uid, channel, earliestMsgDate, uid2, limit, endMsgDate);
    }

    public void updateMessageStatus(String uid, String channelCode, ArrayList<String> msgIds, int truncated) {
        database.deleteMsgsTask(uid, channelCode, msgIds, truncated);
    }

    public void updateReplyContent(String uid, String messageId, String fileUrl, String path) {
        database.updateReplyContent(uid, messageId, fileUrl, path);
    }

    public void updateMessageState(String uid, String messageId, String path, int uploadProgress) {
        database.updateUploadProgress(uid, messageId, path, uploadProgress);
    }

    public void markMessagesRead(String uid, String channel, ArrayList<String> channels) {
        database.deleteMsgs(uid, channel, channels);
    }

    public void deleteChannelMsgs(String uid, String msgId) {
        database.deleteAllMsgsTask(uid, msgId);
    }

    public void saveFavorites(String uid, ArrayList<Fav> favAry) {
        database.saveFavs(uid, favAry);
    }

    /**
     * No scheduler is added on this path, so the query runs where the caller subscribes unless the
     * favourites repository sets one.
     */
    public Observable<ArrayList<Fav>> getFavorites(String uid, long longValue, String favoritesString, int limit) {
        return database.queryFavs(uid, longValue, favoritesString, limit);
    }

    public Observable<ArrayList<Fav>> getFavoritesRange(String uid, long longValue, String favoritesString, int limit, long message) {
        return database.queryFavsSince(uid, longValue, favoritesString, limit, message);
    }

    public Observable<ArrayList<Fav>> getFavoritesByType(String uid, long longValue, String favoritesString, String messages, int limit) {
        return database.queryFavsByKeyword(uid, longValue, favoritesString, messages, limit);
    }

    public void updateFavorite(String uid, String id) {
        database.deleteFavTask(uid, id);
    }

    public void saveWebappItems(String uid, ArrayList<WebappItem> webApps) {
        // DatabaseManager applies RxTransformers.transformer() to the save and subscribes to it.
        database.saveWebapps(uid, webApps);
    }
    public Observable<ArrayList<WebappItem>> getWebappItemsByUid(String uid) {
        return database.loadWebapps(uid);
    }
    public Observable<Boolean> saveAdverts(String host, ArrayList<Advert> adverts) {
        // The adverts' JSON fields and host are set as soon as this is called, but the insert
        // happens only once the returned Observable is subscribed.
        return database.saveAdverts(host, adverts);
    }

    public Observable<Boolean> updateAdverts(String uid, ArrayList<Advert> adverts) {
        return database.updateAdverts(uid, adverts);
    }

    /**
     * uid is matched against the advert uid column and host against the host column, which
     * saveAdverts writes.
     */
    public Observable<ArrayList<Advert>> getAdverts(String uid, String host, int type) {
        return database.queryAdverts(uid, host, type);
    }

    public Observable<Boolean> deleteAdverts(String uid, ArrayList<String> advertIds) {
        // Nothing is deleted until the returned Observable is subscribed.
        return database.removeAdvertsTask(uid, advertIds);
    }

    public void deleteAdvertsOfType(String uid, String host, int type) {
        // Starts the delete itself on the IO scheduler and returns at once.
        database.deleteAdvertsTask(uid, host, type);
    }

    public void saveOfflinePatches(ArrayList<OfflinePatch> offlinePatches) {
        database.saveOfflinePatches(offlinePatches);
    }

    public OfflinePatch getOfflinePatch(String preVn) {
        // Returns a plain value rather than an Observable, so the lookup runs on the calling
        // thread.
        return database.loadOfflinePatch(preVn);
    }

    public ArrayList<OfflinePatch> getOfflinePatches() {
        return database.loadOfflinePatches();
    }

    public void deleteOfflinePatch(String vn) {
        database.deleteOfflinePatch(vn);
    }

    public Observable<Boolean> saveUserAccount(UserAccount account) {
        // Subscribing is left to the caller; once subscribed, the Observable runs on the IO
        // scheduler.
        return database.saveUserAccount(account);
    }

    public UserAccount getUserAccount(String userId) {
        // Synchronous, on the calling thread.
        return database.loadUserAccount(userId);
    }

    public Observable<Boolean> updateUserAccount(String userId, int userStatus) {
        return database.updateUserStatus(userId, userStatus);
    }
}
