/*
 * Serves favorites and, through FileRepository, the local file list from one process-wide
 * instance. Favorites from cache pages, ranges, server fetches and syncs all pass through
 * insertFavs, which merges them into the shared in-memory list and returns only the items it
 * actually added; the server paths save just those back to the cache. A sync cursor is kept both
 * in a field and in the cache under the id held in channelId. Copy, share and forward actions go
 * out through WeChatSharer and ApiClient without reporting results. The file half sorts and labels
 * FileItems, deletes or renames files and has FileManager rescan storage.
 */
package android.support.v7;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.model.FileSortItem;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.network.request.GetFavsRequest;
import com.telnevio.rainbow.common.network.request.SyncFavsRequest;
import com.telnevio.rainbow.common.network.response.GetFavResponse;
import com.telnevio.rainbow.common.util.MediaScanner;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.filemanager.FileManager;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps favs in memory sorted by cdate, newest first. insertFavs relies on this order, and so do
 * the paging cursors that read the last element.
 *
 * Data source for the file list. It loads items by type from FileManager, groups them under header
 * labels and builds the category entries for the sort panel.
 */
public class FavDataSourceImpl implements FavDataSource, FileRepository {
    /**
     * Created lazily by getInstance; later calls return this same instance whatever Context they
     * pass.
     */
    private static FavDataSourceImpl instance;

    private FileManager fileManager;

    private ApiClient favApi;
    private ChannelStore favCache;

    private WeChatSharer shareSender;
    private WeChatSharer.FrontCheckCallback shareCallback;
    /**
     * Holds the uid from UserSession; it is the key for every cache call and for the stored sync
     * date.
     */
    private String channelId;
    /**
     * Merged favorites, newest cdate first; getFavs hands out this same list, so callers see each
     * later insert and removal.
     */
    private ArrayList<Fav> favs;
    private Context context;
    /**
     * Date the next syncFavs starts from; updated by loadSyncDate and saveSyncDate.
     */
    private long syncDate;


    /**
     * Not synchronized, so the first call must come from one thread before any others.
     */
    public static FavDataSourceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new FavDataSourceImpl(context);
        }

        return instance;
    }

    public FavDataSourceImpl(Context context) {

        favApi = ApiClient.getInstance();
        this.favCache = ChannelStore.getInstance(context);

        this.shareSender
                = new WeChatSharer(context, GlobalConfig.privacyUrl);
        // Whenever the sharer skips its foreground check, the assistant's exited-to-background
        // flag is cleared.
        this.shareCallback = new WeChatSharer.FrontCheckCallback() {

            @Override
            public void ignoreCheckFront() {
                AssistantExitState.getInstance().setExitedToBackground(false);
            }
        };
        this.channelId = UserSession.getInstance().getUid();

        this.favs = new ArrayList<>();
        this.context = context;
        this.fileManager = FileManager.getInstance(context);
    }

    @Override
    public void loadSyncDate() {

        syncDate = favCache.getLongValue(channelId);

        // If no date is stored yet but favorites are already loaded, the cursor is seeded from the
        // date of the first (newest) fav and saved. For example, with an empty cache value and
        // favs[0].date = 1000, both the field and the cache become 1000.
        if (syncDate == 0 && favs.size() > 0) {
            syncDate = favs.get(0).getDate();
            favCache.setLongValue(channelId, syncDate);
        }
    }

    @Override
    public ArrayList<Fav> getFavs() {
        return favs;
    }

    /**
     * The first page starts at the current time with an empty id; with loadMore the oldest loaded
     * fav's id and cdate become the cursor, and 10 items are read from there. The page is returned
     * as read from the cache, including any items insertFavs skipped because their id was already
     * present.
     */
    @Override
    public rx.Observable<ArrayList<Fav>> loadFavPage(boolean loadMore) {

        String startId = "";
        long startTime = System.currentTimeMillis();

        if (loadMore && !favs.isEmpty()) {
            startId = favs.get(favs.size() - 1).getId();
            startTime = favs.get(favs.size() - 1).getCdate();
        }

        return favCache
                .getFavorites(channelId, startTime, startId, 10)
                .compose(RxTransformers.defaultTransformer())
                .map(new ResponseMapper< ArrayList<Fav>, ArrayList<Fav>>() {

                    @Override
                    public ArrayList<Fav> call(ArrayList<Fav> list) {
                        insertFavs(list, -1); // 倒序
                        return list;
                    }
                });
    }

    /**
     * Reads every cached fav from now back to startTime, with no count limit, and returns only
     * those that insertFavs actually added.
     */
    @Override
    public rx.Observable<ArrayList<Fav>> loadFavsFrom(String startId, long startTime) {

        return favCache
                .getFavoritesRange(
                        channelId,
                        System.currentTimeMillis(),
                        startId, Integer.MAX_VALUE,
                        startTime)
                .compose(RxTransformers.defaultTransformer())
                .map(new ResponseMapper<ArrayList<Fav>, ArrayList<Fav>>() {

                    @Override
                    public ArrayList<Fav> call(ArrayList<Fav> list) {
                        // 正序情况--插入到 favs 的顶部
                        return insertFavs(list, 1);
                    }
                });
    }

    /**
     * The paging cursor here is the oldest loaded fav's date, whereas loadFavPage uses its cdate;
     * 10 items are requested per page.
     */
    @Override
    public rx.Observable<GetFavResponse> fetchFavsRemote(boolean loadMore) {

        long startTime = System.currentTimeMillis();

        if (loadMore) {
            if (!favs.isEmpty())
                startTime = favs.get(favs.size() - 1).getDate();
        }

        GetFavsRequest req = new GetFavsRequest();
        req.setStartDate(startTime);
        req.setLimit(10);

        return favApi
                .getFavs(req)
                .compose(RxTransformers.defaultTransformer())
                .map(new ResponseMapper<GetFavResponse, GetFavResponse>() {

                    @Override
                    public GetFavResponse call(GetFavResponse response) {

                        if (response.isOK()) {

                            // This local list shadows the field; insertFavs still merges into
                            // this.favs, and only the newly added items are saved to the cache.
                            ArrayList<Fav> favs = response.getFavs();
                            FavPreparer.prepareFavs(favs, channelId);

                            favCache.saveFavorites(channelId, insertFavs(favs, -1));
                        }
                        // A response that is not OK passes through unchanged and leaves the list
                        // and the cache untouched.
                        return response;
                    }
                });

    }

    @Override
    public rx.Observable<GetFavResponse> syncFavs() {

        SyncFavsRequest req = new SyncFavsRequest();
        // Sync pulls up to 20 changes starting from the stored cursor, so loadSyncDate should have
        // run first.
        req.setLimit(20);
        req.setStartDate(syncDate);

        return favApi
                .syncFavs(req)
                .compose(RxTransformers.defaultTransformer())
                .map(new ResponseMapper<GetFavResponse, GetFavResponse>() {
                    @Override
                    public GetFavResponse call(GetFavResponse response) {

                        if (response.isOK()) {

                            ArrayList<Fav> favs = response.getFavs();
                            // The cursor moves to the response's toDate before the favs are
                            // merged, so the next sync starts after this batch.
                            saveSyncDate(response.getToDate());

                            FavPreparer.prepareFavs(favs, channelId);

                            favCache.saveFavorites(channelId, insertFavs(favs, 1));
                        } else if (response.getErrcode() == 10010102) {
                            saveSyncDate(response.getToDate());
                        }

                        return response;
                    }
                });
    }

    @Override
    public void addFav(Fav fav, int placement) {
        // Wraps the single fav in a list so that it goes through the same ordering and duplicate
        // checks as a batch.
        ArrayList<Fav> favs = new ArrayList<>();
        favs.add(fav);
        insertFavs(favs, placement);
    }

    @Override
    public Msg convertToMsg(Fav fav) {

        Msg msg = new Msg();

        msg.uid = fav.uid;
        msg.chid = fav.chid;
        // The message id comes from the inner message's mid, not from the fav's own id, so
        // getFavInnerMsg must not return null.
        msg.id = fav.getFavInnerMsg().getMid();
        msg.content = fav.content;
        msg.date = fav.date;
        msg.share = fav.share;
        msg.copy = fav.copy;
        msg.level = fav.level;
        msg.status = fav.status;
        msg.type = fav.type;
        msg.reply = fav.reply;
        msg.reply_content = fav.reply_content;
        msg.lockCode = fav.lockCode;

        msg.setWatermark(fav.getWatermark());

        return msg;
    }

    @Override
    public boolean copyFavContent(Context context, Fav fav, int selectIndex) {
        // selectIndex must be a valid index into the fav's content list.
        MsgContent mc = fav.getContentList().get(selectIndex);
        boolean result = true;
        // If the title is empty, only the description is copied; otherwise title and description
        // are joined by a newline, for example title "A" and description "B" give "A\nB". Only a
        // successful copy goes on to actOnFav with action 3.
        if (!RainbowUtil.copyToClipboard(context, TextUtils.isEmpty(mc.getTitle()) ? mc.getDesc() : mc.getTitle() + "\n" + mc.getDesc())) {
            result = false;
        } else {
            actOnFav(fav, 3);
        }
        return result;
    }

    @Override
    public rx.Observable<ApiResponse> deleteFav(final String id) {
        return favApi
                .deleteFav(id)
                .compose(RxTransformers.defaultTransformer())
                .map(new ResponseMapper<ApiResponse, ApiResponse>() {

                    @Override
                    public ApiResponse call(ApiResponse result) {

                        // The fav is removed from memory and the cache is updated only when the
                        // server reports OK.
                        if (result.isOK()) {
                            removeFavById(id);
                            favCache.updateFavorite(channelId, id);
                        }
                        return result;
                    }
                });
    }

    @Override
    public void actOnFav(Fav fav, int action) {

        ChannelManager chMgr = ChannelManager.getInstance(context);
        String channelName = "";

        // If no channel matches, an empty channel name is sent.
        ChannelItem chl = chMgr.findChannel(fav.getChid());
        if (chl != null)
            channelName = chl.getName();

        ArrayList<Fav> data = new ArrayList<>();
        data.add(fav);

        // Only actions 0 (upload) and 3 (forward) do anything; any other value is ignored.
        switch (action) {

            case 0:
                uploadFavsRemote(data, channelName);
                break;

            case 3:
                forwardFavsRemote(data, channelName);
                break;

            default:
                break;
        }

    }

    @Override
    public void viewMsgContent(Context context, MsgContent mc, int scene, ResultCallback callback) {

        ShareParams sp = new ShareParams();
        sp.scene = scene;
        sp.title = mc.title;
        sp.description = mc.desc;
        sp.imageSource = mc.picurl;

        // A non-empty body makes this media type 7, with the body as webpage URL. With no body, if
        // cmid, desc and title are all empty, media type 4 is used and only picurl is sent;
        // otherwise type 8 is used with desc as text. For example, an empty body with desc "hi"
        // gives type 8 and text "hi".
        if (TextUtils.isEmpty(mc.body)) {
            if (TextUtils.isEmpty(mc.cmid) && TextUtils.isEmpty(mc.desc)
                    && TextUtils.isEmpty(mc.title)) {
                sp.mediaType = 4;
            } else {
                sp.mediaType = 8;
                sp.text = mc.desc;
            }
        } else {
            sp.mediaType = 7;
            sp.webpageUrl = mc.body;
        }

        shareSender.share(
                context,
                sp,
                callback,
                shareCallback
        );
    }

    @Override
    public void shareMsg(Context context, Msg msg, int mode, String extraInfo) {

        ChannelManager chMgr = ChannelManager.getInstance(context);
        String channelName = "";

        ChannelItem chl = chMgr.findChannel(msg.getChid());
        if (chl != null)
            channelName = chl.getName();

        ArrayList<Msg> data = new ArrayList<>();
        data.add(msg);

        // Modes 1 and 2 are both sent with sender type "fav" and extraInfo as the sender name; any
        // other mode sends nothing.
        switch (mode) {
            case 1:
                sendMsgs(data, channelName, 1, "fav", extraInfo);
                break;

            case 2:
                sendMsgs(data, channelName, 2, "fav", extraInfo);
                break;

            default:
                break;
        }
    }

    /**
     * Merges values into this.favs while keeping the newest-first cdate order, and returns the
     * items it added in the order it processed them, which is the reverse of the input. An empty
     * input returns a new empty list and leaves favs unchanged.
     */
    private ArrayList<Fav> insertFavs(ArrayList<Fav> values, int placement) {

        ArrayList<Fav> favs = new ArrayList<>();

        if (values.isEmpty())
            return favs;

        // Placement 1 scans upward from the end for the first item with a larger cdate and inserts
        // just below it. For example, with cdates [30,20,10], a new 25 stops at 30 (j=0) and goes
        // to position 1, giving [30,25,20,10]; if no item is larger, pos goes from -1 to 0 and the
        // fav goes on top. On an equal cdate the scan keeps climbing, so the new item lands above
        // items with the same cdate.
        if (placement == 1) {

            for (int i = values.size() - 1; i >= 0; i--) {

                Fav fav = values.get(i);
                int pos = -1;

                for (int j = this.favs.size() - 1; j >= 0; j--) {

                    Fav item = this.favs.get(j);

                    if (fav.id.equals(item.id)) {
                        // -2 becomes -1 after the increment below, so the later pos >= 0 check
                        // skips a fav whose id is already present.
                        pos = -2;
                        break;
                    } else if (fav.cdate < item.cdate) {
                        pos = j;
                        break;
                    }
                }
                pos += 1;

                if (pos >= 0) {
                    this.favs.add(pos, fav);
                    favs.add(fav);
                }
            }

        } else {

            // Any other placement scans down from the top for the first item with a smaller cdate
            // and inserts just above it. For example, with [30,20,10], a new 15 stops at 10 (j=2),
            // giving [30,20,15,10]; if none is smaller, it is appended. Items with an equal cdate
            // stay above the new one.
            for (int i = values.size() - 1; i >= 0; i--) {

                Fav fav = values.get(i);
                int pos = this.favs.size();

                for (int j = 0; j < this.favs.size(); j++) {

                    Fav item = this.favs.get(j);

                    if (fav.id.equals(item.id)) {
                        pos = -1;
                        break;
                    } else if (fav.cdate > item.cdate) {
                        pos = j;
                        break;
                    }
                }

                if (pos > -1) {
                    this.favs.add(pos, fav);
                    favs.add(fav);
                }
            }
        }
        return favs;
    }

    /**
     * Removes only the first fav with a matching id; the break is needed because removing inside a
     * for-each and then continuing would throw ConcurrentModificationException.
     */
    private void removeFavById(String favId) {

        for (Fav item : favs) {

            if (item.getId().equals(favId)) {
                favs.remove(item);
                break;
            }
        }
    }

    private void saveSyncDate(long syncDate) {
        // Writes to the cache first, then to the field, so a later loadSyncDate reads back the
        // same value.
        favCache.setLongValue(channelId, syncDate);
        this.syncDate = syncDate;
    }

    /**
     * The second argument receives the channel name from actOnFav. The subscriber is empty, so
     * both the result and any error are discarded.
     */
    private void forwardFavsRemote(ArrayList<Fav> items, String channelId) {

        favApi
                .forwardFavs(items, channelId)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new rx.Subscriber<Void>() {
                    @Override
                    public void onNext(Void result) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    /**
     * Like forwardFavsRemote, this is fire-and-forget: nothing learns whether the upload worked.
     */
    private void uploadFavsRemote(ArrayList<Fav> items, String channelId) {

        favApi
                .uploadFavs(items, channelId)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new rx.Subscriber<Void>() {
                    @Override
                    public void onNext(Void result) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Both the success and the error callbacks are empty, so the caller gets no result back.
     */
    private void sendMsgs(ArrayList<Msg> msgs, String channelName, int mode, String senderType, String senderName) {

        favApi
                .pushMsgs(msgs, channelName, mode, senderType, senderName)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ActionCallback<Void>() {

                               @Override
                               public void call(Void result) {

                               }
                           },
                        new ActionCallback<Throwable>() {

                            @Override
                            public void call(Throwable e) {

                            }
                        });
    }

    @Override
    public ArrayList<FileItem> a(int type) {
        return fileManager.getFilesByType(type);
    }

    /**
     * Sorts the caller's list in place, newest first, and tags each item with a date bucket label.
     * The loop then clears the label of every item that matches the one before it, so only the
     * first item of each bucket keeps a header; for example [today, today, week] becomes [today,
     * "", week]. It walks backward so that each comparison still sees the unchanged label of the
     * earlier item.
     */
    @Override
    public ArrayList<FileItem> a(ArrayList<FileItem> items) {
        ArrayList<FileItem> result = new ArrayList<>();

        Collections.sort(items, new FavDataSourceImpl.DateComparator());
        for (FileItem item : items) {
            item.suffix = getDateLabel(item.date);
            result.add(item);
        }

        for (int i = result.size() - 1; i > 0; i--) {
            if (result.get(i).suffix.equals(result.get(i - 1).suffix)) {
                result.get(i).suffix = "";
            }
        }

        return result;
    }

    /**
     * Items are first sorted newest first, then split by initial: items labelled "#" are set aside
     * and the rest are sorted by initial. Collections.sort is stable, so items that share a letter
     * keep their date order. The "#" group is appended last, and repeated labels are cleared
     * exactly as in the date grouping.
     */
    @Override
    public ArrayList<FileItem> b(ArrayList<FileItem> items) {
        ArrayList<FileItem> result = new ArrayList<>();
        ArrayList<FileItem> result2 = new ArrayList<>();
        ArrayList<FileItem> result3 = new ArrayList<>();

        Collections.sort(items, new DateComparator());
        for (FileItem item : items) {
            item.suffix = getInitial(item.name);
            if (item.suffix.equals("#")) {
                result2.add(item);
            } else {
                result.add(item);
            }
        }

        Collections.sort(result, new NameComparator());
        result3.addAll(result);
        result3.addAll(result2);
        for (int i = result3.size() - 1; i > 0; i--) {
            if (result3.get(i).suffix.equals(result3.get(i - 1).suffix)) {
                result3.get(i).suffix = "";
            }
        }

        return result3;
    }

    /**
     * Builds six category entries in a fixed order, and each click calls the listener method a
     * through f that matches its position.
     */
    @Override
    public ArrayList<FileSortItem> a(final FileSortListener listener) {
        ArrayList<FileSortItem> result = new ArrayList<>();

        FileSortItem other = new FileSortItem();
        other.name = context.getResources().getString(R.string.file_all);
        other.icon = R.drawable.ic_file_all;
        other.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.a();
            }
        };
        result.add(other);

        FileSortItem document = new FileSortItem();
        document.name = context.getResources().getString(R.string.file_document);
        document.icon = R.drawable.ic_file_document;
        document.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.b();
            }
        };
        result.add(document);

        FileSortItem image = new FileSortItem();
        image.name = context.getResources().getString(R.string.file_image);
        image.icon = R.drawable.ic_file_image;
        image.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.c();
            }
        };
        result.add(image);

        FileSortItem video = new FileSortItem();
        video.name = context.getResources().getString(R.string.file_video);
        video.icon = R.drawable.ic_file_video;
        video.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.d();
            }
        };
        result.add(video);

        FileSortItem voice = new FileSortItem();
        voice.name = context.getResources().getString(R.string.file_voice);
        voice.icon = R.drawable.ic_file_voice;
        voice.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.e();
            }
        };
        result.add(voice);

        FileSortItem others = new FileSortItem();
        others.name = context.getResources().getString(R.string.file_other);
        others.icon = R.drawable.ic_file_more;
        others.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.f();
            }
        };
        result.add(others);

        return result;
    }

    /**
     * Each file that exists is deleted and passed to MediaScanner; the result of delete is not
     * checked. FileManager's lists are then cleared and storage is rescanned once, after the whole
     * batch.
     */
    @Override
    public void c(ArrayList<FileItem> items) {
        for (FileItem item : items) {
            File file = new File(item.path);
            if (file.exists()) {
                file.delete();
                new MediaScanner(context, item.path);
            }
        }

        fileManager.clearLists();
        fileManager.scanStorage();
    }
    
    /**
     * Unlike the batch delete, this path does not run MediaScanner on the removed file.
     */
    @Override
    public void a(FileItem item) {
        File file = new File(item.path);
        if (file.exists()) {
            file.delete();
        }

        fileManager.clearLists();
        fileManager.scanStorage();
    }

    @Override
    public void b(FileItem item) {
        File file = new File(item.path);
        // The new path is the old directory, up to and including the last '/', plus item.name; for
        // example "/sdcard/x/a.txt" with the name "b.txt" gives "/sdcard/x/b.txt". The result of
        // renameTo is ignored and storage is not rescanned.
        String storePath = item.path.substring(0, item.path.lastIndexOf("/") + 1) + item.name;
        File file2 = new File(storePath);
        file.renameTo(file2);
    }

    @Override
    public void a(FileItem item, int type) {
        ShareParams params = new ShareParams();
        params.imageSource = item.path;
        params.scene = type;
        // Media type 4 with the path as the image source; the second sharing method uses type 3
        // and the file name as title. Both go through checkFront with the empty callback field.
        params.mediaType = 4;
        params.setImagePath(item.path);
        fileManager.checkFront(params, callback);
    }

    @Override
    public void b(FileItem item, int type) {
        ShareParams params = new ShareParams();
        params.scene = type;
        params.title = item.name;
        params.setImagePath(item.path);
        params.mediaType = 3;
        fileManager.checkFront(params, callback);
    }

    /** 获取时间范围标签 */
    private String getDateLabel(long date) {
        String label = "";
        // The narrowest range is checked first because a date that is today also falls in this
        // week and this month; the labels mean today, this week, this month and over a month ago.
        if (DateUtil.isToday(date)) {
            label = "今天";
        } else if (DateUtil.isThisWeek(date)) {
            label = "本周";
        } else if (DateUtil.isThisMonth(date)) {
            label = "本月";
        } else {
            label = "一月前";
        }

        return label;
    }

    /** 获取名称首字母 */
    private String getInitial(String name) {
        String label = "";

        // name must be non-empty, or charAt(0) throws. For a Chinese character, pinyin4j returns
        // readings such as "zhang1", which gives "Z"; a Latin letter gets its upper-case form, and
        // anything else gets "#".
        char firstChar = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(firstChar);
        if (pinyin != null && pinyin.length > 0) {
            label = pinyin[0].substring(0, 1).toUpperCase();

        } else if ((firstChar >= 'A' && firstChar <= 'Z')
                || (firstChar >= 'a' && firstChar <= 'z')) {
            label = name.substring(0, 1).toUpperCase();

        } else {
            label = "#";
        }

        return label;
    }

    /**比较日期*/
    private class DateComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareDates((FileItem) o1, (FileItem) o2);
        }

        public int compareDates(FileItem fi1, FileItem fi2) {
            //  按降序排列
            if (fi1.date == fi2.date) {
                return 0;
            }
            // Compares instead of subtracting, so the long dates cannot overflow an int; a newer
            // date sorts first.
            return (fi1.date < fi2.date) ? +1 : -1;
        }
    }

    /** 比较名称 */
    private class NameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareNames((FileItem) o1, (FileItem) o2);
        }

        public int compareNames(FileItem fi1, FileItem fi2) {
            // Compares the initial held in suffix, not the name, so it only works after getInitial
            // has filled suffix in.
            return fi1.suffix.compareTo(fi2.suffix);
        }

    }

    /**
     * A no-op callback handed to FileManager.checkFront for file shares.
     */
    private ResultCallback callback = new ResultCallback() {
        @Override
        public void success(String filePath) {
            
        }

        @Override
        public void error(String errMsg) {
            
        }

        @Override
        public void triggered() {

        }
    };
}
