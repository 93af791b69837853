/*
 * Opens one encrypted local database and shares a single greenDAO session among seven repository
 * objects, then forwards each public call to the repository that owns that data. Each method also
 * settles threading. Most methods that return an Observable add subscribeOn(Schedulers.io()) and
 * leave subscribing to the caller. Most void methods subscribe themselves and give back no result.
 * Repository Callables are turned into Observables with RxTransformers.transform before being
 * subscribed or returned. A few calls add no scheduler or return plain values, so they run on the
 * calling thread.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.data.database.greendao.daos.DaoMaster;
import com.telnevio.rainbow.common.data.database.greendao.daos.DaoSession;
import com.telnevio.rainbow.common.data.database.greendao.daos.MigratingOpenHelper;
import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.OfflinePatch;
import com.telnevio.rainbow.common.model.UserAccount;
import com.telnevio.rainbow.common.model.WebappItem;

import java.util.ArrayList;

import org.greenrobot.greendao.database.Database;

import rx.Observable;
import rx.schedulers.Schedulers;

public class DatabaseManager {

    /**
     * Set once by getInstance and reused, so the database is opened only on the first call.
     */
    private static DatabaseManager instance;
    /**
     * The open encrypted database; resetDatabase drops and recreates the tables on it.
     */
    private Database encryptedDb;
    /**
     * The single session every repository is built from, so they all share its identity scope.
     */
    private DaoSession masterSession;
    /**
     * Holds the open helper, not a session. It opens the database here and recreates tables in
     * resetDatabase.
     */
    private MigratingOpenHelper daoSession;

    private MsgStore msgRepository;
    private ChannelItemStore channelRepository;
    private WebappStore webappRepository;
    private FavStore favRepository;
    private AdvertStore advertRepository;
    private OfflinePatchStore offlinePatchRepository;
    private UserAccountStore userAccountRepository;

    public static DatabaseManager getInstance(Context c) {
        if (instance == null) {
            instance = new DatabaseManager(c);
        }
        return instance;
    }

    private DatabaseManager(Context context) {
        // The helper comes first because both the database and the table recreation in
        // resetDatabase come from it.
        daoSession = new MigratingOpenHelper(context, "rainbow.ionic.secret.db");
        // Opens the database for writing with the key from EncodedStrings.firstConstant. The same
        // key must be supplied on every open, or the existing encrypted file cannot be read.
        encryptedDb = daoSession.getEncryptedWritableDb(EncodedStrings.firstConstant);
        masterSession = new DaoMaster(encryptedDb).newSession();

        // Every repository takes the same session, so the session must exist before any of them is
        // built.
        msgRepository = new MsgDbStore(masterSession);
        channelRepository = new ChannelItemRepositoryImpl(masterSession);
        webappRepository = new WebappItemDbStore(masterSession);
        favRepository = new FavDbStore(masterSession);
        advertRepository = new AdvertRepositoryImpl(masterSession);
        offlinePatchRepository = new OfflinePatchDbStore(masterSession);
        userAccountRepository = new UserAccountDbStore(masterSession);
    }

    /**
     * Order matters: tables are dropped first and then created again, so creation never meets an
     * existing table. The true flag makes each drop use IF EXISTS, so missing tables do not stop
     * the reset.
     */
    public void resetDatabase() {
        try {
            DaoMaster.dropAllTables(encryptedDb, true);
            daoSession.onCreate(encryptedDb);
        } catch (Exception e) {
            // a failed reset is ignored
        }
    }

    public Observable<ArrayList<Msg>> queryMsgsByKeyword(String uid,
                                                String channelId) {
        // subscribeOn moves the query to the IO scheduler once the caller subscribes; which thread
        // observes the result is up to the caller.
        return msgRepository.queryMsgsByKeyword(uid, channelId).subscribeOn(Schedulers.io());
    }

    public Observable<ArrayList<Msg>> queryMsgsPagedByKeyword(String uid,
                                                     String channelId,
                                                     long earliestMsgDate,
                                                     String orderColumn,
                                                     String keyword,
                                                     int limit) {
        return msgRepository.queryMsgsPagedByKeyword(uid, channelId, earliestMsgDate, orderColumn, keyword, limit).subscribeOn(Schedulers.io());
    }

    public Observable<ArrayList<ChannelItem>> queryChannelItemsByType(String uid, String type) {
        return channelRepository.queryChannelItemsByType(uid, type).subscribeOn(Schedulers.io());
    }

    public Observable<ArrayList<WebappItem>> loadWebappsByCategory(String uid, String category) {
        return webappRepository.loadWebappsByCategory(uid, category).subscribeOn(Schedulers.io());
    }

    public Observable<ArrayList<ChannelItem>> queryChannelItems(String uid) {
        return channelRepository.queryChannelItems(uid).subscribeOn(Schedulers.io());
    }

    /**
     * Fire-and-forget: subscribe() is called with no handlers, so the caller gets no result. Under
     * RxJava 1, an error would surface as OnErrorNotImplementedException on the IO thread.
     */
    public void saveChannelItems(String uid, ArrayList<ChannelItem> channelItems) {
        channelRepository.saveChannelItems(uid, channelItems)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void deleteChannelItemsTask(String uid, ArrayList<String> channelIds) {
        // The repository returns a Callable that deletes only when called;
        // RxTransformers.transform wraps it so it can be scheduled and subscribed here.
        RxTransformers.transform(channelRepository.deleteChannelItemsTask(uid, channelIds))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void deleteChannelItem(String uid, String channelId) {
        channelRepository.deleteChannelItem(uid, channelId).subscribeOn(Schedulers.io()).subscribe();
    }

    public void hasChannelItem(String uid, String channelId) {
        channelRepository.hasChannelItem(uid, channelId).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * No subscribeOn: the repository builds an rxPlain query with no default scheduler, so the
     * lookup and write run on the thread that calls this method.
     */
    public void setChannelTime(String uid, String channelCode, long time) {
        channelRepository.setChannelTime(uid, channelCode, time).subscribe();
    }

    public void updateChannelTime(String uid, String channelCode, long time) {
        channelRepository.updateChannelTime(uid, channelCode, time).subscribe();
    }

    public void setChannelFlag(String uid, String channelCode, int stickFlag) {
        channelRepository.setChannelFlag(uid, channelCode, stickFlag).subscribe();
    }

    /**
     * No scheduler is added here, so the thread the save runs on depends on the message
     * repository.
     */
    public void saveMsgs(String uid, ArrayList<Msg> msgs) {
        msgRepository.saveMsgs(uid, msgs).subscribe();
    }

    public Observable<ArrayList<Msg>> queryMsgsPaged(String uid,
                                            String channelCode,
                                            long timestamp,
                                            String discussionType,
                                            int currentCount) {
        return msgRepository.queryMsgsPaged(uid, channelCode, timestamp, discussionType, currentCount).subscribeOn(Schedulers.io());
    }

    public Observable<ArrayList<Msg>> queryMsgsPagedSince(String uid,
                                                 String channelCode,
                                                 long timestamp,
                                                 String discussionType,
                                                 int currentCount,
                                                 long endTime) {
        return msgRepository.queryMsgsPagedSince(uid, channelCode, timestamp, discussionType, currentCount, endTime).subscribeOn(Schedulers.io());
    }

    public void deleteMsgsTask(String uid,
                               String channelCode,
                               ArrayList<String> msgIds,
                               int msgListSize) {
        msgRepository.updateMsgStatus(uid, channelCode, msgIds, msgListSize).subscribeOn(Schedulers.io()).subscribe();
    }

    public void updateReplyContent(String userId, String channel, String msg, String result) {
        msgRepository.updateReplyContent(userId, channel, msg, result).subscribeOn(Schedulers.io()).subscribe();
    }

    public void updateUploadProgress(String uid, String msgId, String uploadPath, int progress) {
        msgRepository.updateUploadProgress(uid, msgId, uploadPath, progress).subscribeOn(Schedulers.io()).subscribe();
    }

    public void deleteMsgs(String userId, String channel, ArrayList<String> msgs) {
        RxTransformers.transform(msgRepository.deleteMsgsTask(userId, channel, msgs))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void deleteAllMsgsTask(String uid, String channels) {
        RxTransformers.transform(msgRepository.deleteAllMsgsTask(uid, channels))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void saveFavs(String uid, ArrayList<Fav> favs) {
        favRepository.saveFavs(uid, favs).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Returned without a scheduler, so the caller's subscription or the favourites repository
     * decides the thread.
     */
    public Observable<ArrayList<Fav>> queryFavs(String uid, long timestamp, String longValue, int limit) {
        return favRepository.queryFavs(uid, timestamp, longValue, limit);
    }

    public Observable<ArrayList<Fav>> queryFavsSince(String uid, long timestamp, String longValue, int limit, long longValueTime) {
        return favRepository.queryFavsSince(uid, timestamp, longValue, limit, longValueTime);
    }

    public Observable<ArrayList<Fav>> queryFavsByKeyword(String uid, long timestamp, String longValue, String discussionType, int limit) {
        return favRepository.queryFavsByKeyword(uid, timestamp, longValue, discussionType, limit);
    }

    public void deleteFavTask(String uid, String id) {
        RxTransformers.transform(favRepository.deleteFavTask(uid, id))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void saveWebapps(String uid, ArrayList<WebappItem> items) {
        // Scheduling for webapps comes from RxTransformers.transformer() rather than from
        // subscribeOn.
        webappRepository.saveWebapps(uid, items)
                .compose(RxTransformers.transformer())
                .subscribe();
    }

    public Observable<ArrayList<WebappItem>> loadWebapps(String uid) {
        return webappRepository.loadWebapps(uid).compose(RxTransformers.transformer());
    }

    public Observable<Boolean> saveAdverts(String host, ArrayList<Advert> adverts) {
        // observeOn only moves the emitted true onto the IO scheduler. The insert itself runs on
        // the subscribing thread, because the advert repository's rxPlain DAO has no default
        // scheduler.
        return advertRepository.saveAdverts(host, adverts).observeOn(Schedulers.io());
    }

    public Observable<Boolean> updateAdverts(String uid, ArrayList<Advert> adverts) {
        return advertRepository.updateAdverts(uid, adverts).observeOn(Schedulers.io());
    }

    public Observable<ArrayList<Advert>> queryAdverts(String uid, String host, int type) {
        return advertRepository.queryAdverts(uid, host, type).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> removeAdvertsTask(String uid, ArrayList<String> ids) {
        // Returned instead of subscribed, so the adverts are removed only when the caller
        // subscribes.
        return RxTransformers.transform(advertRepository.removeAdvertsTask(uid, ids)).subscribeOn(Schedulers.io());
    }

    public void deleteAdvertsTask(String uid, String host, int type) {
        RxTransformers.transform(advertRepository.deleteAdvertsTask(uid, host, type))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void saveOfflinePatches(ArrayList<OfflinePatch> offlinePatches) {
        // Subscribed here with no scheduler added.
        offlinePatchRepository.saveOfflinePatches(offlinePatches).subscribe();
    }

    public OfflinePatch loadOfflinePatch(String sourceVn) {
        // Plain return value, so this call blocks the calling thread until the repository answers.
        return offlinePatchRepository.loadOfflinePatch(sourceVn);
    }

    public ArrayList<OfflinePatch> loadOfflinePatches() {
        return offlinePatchRepository.loadOfflinePatches();
    }

    public void deleteOfflinePatch(String sourceVn) {
        offlinePatchRepository.deleteOfflinePatch(sourceVn);
    }

    public Observable<Boolean> saveUserAccount(UserAccount userAccount) {
        // Left for the caller to subscribe; once subscribed, it runs on the IO scheduler.
        return userAccountRepository.saveUserAccount(userAccount).subscribeOn(Schedulers.io());
    }

    public UserAccount loadUserAccount(String uid) {
        return userAccountRepository.loadUserAccount(uid);
    }

    public Observable<Boolean> updateUserStatus(String userId, int status) {
        return userAccountRepository.updateUserStatus(userId, status).subscribeOn(Schedulers.io());
    }

}
