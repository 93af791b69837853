package android.support.v7;

import android.content.Context;
import android.text.TextUtils;

import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.ChannelSetting;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.SyncType;
import com.telnevio.rainbow.common.network.request.SyncMsgsRequest;
import com.telnevio.rainbow.common.network.response.GetChannelResponse;
import com.telnevio.rainbow.common.network.response.GetMsgsResponse;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.MessageUtil;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;

import rx.Observable;
import rx.functions.Func1;

/**
 * The current user's subscribed channels as the channel list shows them: kept in memory, sorted
 * (sticked channels first, then by the initial of the name), persisted through ChannelStore, and
 * synced with the server (channels first, then the messages of each channel that has newer ones).
 * Also holds the notice panels of the list (DisplayOptions) and the channel banner advert.
 */
public class ChannelListManager {

    /**
     * Index entry of the sticked channels at the top of the list.
     */
    public static final String INDEX_STICK = "\u2191";

    private static final int SYNC_MSG_LIMIT = 20;

    private static ChannelListManager instance;

    private Context context;
    private ChannelStore store;
    private ApiClient apiClient;

    private ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
    private ArrayList<String> noAlertChids = new ArrayList<String>();
    private String[] indexes = new String[0];
    private DisplayOptions displayOptions = new DisplayOptions();
    private Advert channelAdvert;
    private boolean paused;

    /**
     * Channels still to fetch messages for, and the channels added by the sync step that found them.
     */
    private ArrayList<String> pendingChids = new ArrayList<String>();
    private ArrayList<ChannelItem> syncAdded = new ArrayList<ChannelItem>();

    public static synchronized ChannelListManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelListManager(context.getApplicationContext());
        }
        return instance;
    }

    private ChannelListManager(Context context) {
        this.context = context;
        this.store = ChannelStore.getInstance(context);
        this.apiClient = ApiClient.getInstance();
    }

    private String getUid() {
        return UserSession.getInstance().getUid();
    }

    /**
     * The uid that marks the user's own messages when they are prepared for display.
     */
    public String getUserId() {
        return getUid();
    }

    // ------------------------------------------------------------------ notice panels

    public DisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    public DisplayOptions showLoginNotice(boolean show) {
        return displayOptions.setUnreadOnly(show);
    }

    public DisplayOptions showNetworkNotice(boolean show) {
        return displayOptions.setStickOnly(show);
    }

    public DisplayOptions showSyncFailure(boolean show) {
        return displayOptions.setAlertOnly(show);
    }

    public DisplayOptions showSyncSuccess(boolean show) {
        return displayOptions.setVisibleOnly(show);
    }

    // ------------------------------------------------------------------ the list

    public ArrayList<ChannelItem> getChannels() {
        return channels;
    }

    public String[] getIndexes() {
        return indexes;
    }

    /**
     * The side index is offered once the list has more than one section.
     */
    public boolean isIndexEnabled() {
        return indexes.length > 1;
    }

    /**
     * Position of the first channel of an index entry, -1 when no channel has it.
     */
    public int findIndexPosition(String letter) {
        for (int i = 0; i < channels.size(); i++) {
            if (getIndex(channels.get(i)).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks in the list; before the list is loaded (no channel tab yet) in the stored channels.
     */
    public ChannelItem findChannel(String chid) {
        if (chid != null) {
            if (channels.isEmpty()) {
                return ChannelManager.getInstance(context).findChannel(chid);
            }
            for (ChannelItem channel : channels) {
                if (chid.equals(channel.getId())) {
                    return channel;
                }
            }
        }
        return null;
    }

    public ChannelItem findChannelByAppid(String appid) {
        if (appid != null) {
            for (ChannelItem channel : channels) {
                if (appid.equals(channel.getAppid())) {
                    return channel;
                }
            }
        }
        return null;
    }

    public boolean hasChannel(String chid) {
        return findChannel(chid) != null;
    }

    /**
     * The message list of this channel is the one open now.
     */
    public boolean isChatOpen(String chid) {
        ChannelItem open = RainbowApplication.getInstance().channelItem;
        return open != null && chid != null && chid.equals(open.getId());
    }

    public ChannelSetting getChannelSetting(String chid) {
        ChannelSetting setting = UserSession.getInstance().getChannelSettingHashMap().get(chid);
        return setting != null ? setting : new ChannelSetting();
    }

    /**
     * Messages dated after the last log-in are new to this session.
     */
    public long getLoginDate() {
        return store.getStoredLong(getUid());
    }

    /**
     * The next channel with unread messages after the one at the top of the list, going round to
     * the start; -1 when none has any. Positions are the list's, which count the banner and notify
     * rows ahead of the channels.
     */
    public int findNextUnread(int firstVisible, int lastVisible) {
        int top = Math.max(firstVisible - 2, -1);
        for (int i = top + 1; i < channels.size(); i++) {
            if (channels.get(i).getUnread() > 0) {
                return i;
            }
        }
        for (int i = 0; i <= top && i < channels.size(); i++) {
            if (channels.get(i).getUnread() > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the stored channels into the list.
     */
    public Observable<ArrayList<ChannelItem>> loadChannels() {
        return store.getChannelItemsByUid(getUid())
                .map(new Func1<ArrayList<ChannelItem>, ArrayList<ChannelItem>>() {
                    @Override
                    public ArrayList<ChannelItem> call(ArrayList<ChannelItem> stored) {
                        for (ChannelItem channel : stored) {
                            channel.setButtonFromString(channel.getButtons());
                        }
                        setChannels(stored);
                        return stored;
                    }
                })
                .compose(RxTransformers.<ArrayList<ChannelItem>>applySchedulers());
    }

    public Observable<GetChannelResponse> fetchChannels() {
        return apiClient.getChannel().compose(RxTransformers.<GetChannelResponse>applySchedulers());
    }

    /**
     * Takes the server's channel list as the whole list and stores it.
     */
    public void saveChannels(ArrayList<ChannelItem> serverChannels) {
        ArrayList<String> gone = new ArrayList<String>();
        for (ChannelItem channel : channels) {
            if (findIn(serverChannels, channel.getId()) == null) {
                gone.add(channel.getId());
            }
        }
        if (!gone.isEmpty()) {
            store.deleteChannelItems(getUid(), gone);
        }
        setChannels(new ArrayList<ChannelItem>(serverChannels));
        store.saveChannelItems(getUid(), serverChannels);
    }

    /**
     * Adds channels (subscribed elsewhere) to the list.
     */
    public void addChannels(ArrayList<ChannelItem> added) {
        ArrayList<ChannelItem> list = new ArrayList<ChannelItem>(channels);
        for (ChannelItem channel : added) {
            ChannelItem old = findIn(list, channel.getId());
            if (old != null) {
                list.remove(old);
            }
            list.add(channel);
        }
        setChannels(list);
        store.insertChannelItems(getUid(), added);
    }

    public void removeChannels(ArrayList<String> chids) {
        ArrayList<ChannelItem> list = new ArrayList<ChannelItem>(channels);
        for (String chid : chids) {
            ChannelItem old = findIn(list, chid);
            if (old != null) {
                list.remove(old);
            }
        }
        setChannels(list);
        store.deleteChannelItems(getUid(), chids);
    }

    /**
     * The server's list of channels whose messages give no alert, kept in the user's channel
     * settings.
     */
    public void setNoAlertChids(ArrayList<String> chids) {
        noAlertChids = chids != null ? chids : new ArrayList<String>();
        UserSession session = UserSession.getInstance();
        for (ChannelItem channel : channels) {
            ChannelSetting setting = getChannelSetting(channel.getId());
            setting.setAlert(!noAlertChids.contains(channel.getId()));
            session.getChannelSettingHashMap().put(channel.getId(), setting);
        }
        session.saveAccount();
    }

    public void saveMessages(ArrayList<Msg> messages) {
        store.saveMessages(getUid(), messages);
    }

    public void markRead(String chid) {
        ChannelItem channel = findChannel(chid);
        if (channel != null) {
            channel.setUnread(0);
            // This store call sets the stored unread count to 0.
            store.incrementChannelUnread(getUid(), chid);
        }
    }

    /**
     * One more unread message (a notice, or the user's "mark unread").
     */
    public void markUnread(String chid) {
        ChannelItem channel = findChannel(chid);
        if (channel != null) {
            channel.setUnread(channel.getUnread() + 1);
            // This store call adds 1 to the stored unread count.
            store.resetChannelUnread(getUid(), chid);
        }
    }

    /**
     * A message arrived in the channel: optionally one more unread, and the date of the last one.
     */
    public void onMsgArrived(boolean countUnread, String chid, long date) {
        ChannelItem channel = findChannel(chid);
        if (channel != null) {
            if (countUnread) {
                channel.setUnread(channel.getUnread() + 1);
            }
            channel.setLastMsgDate(Math.max(channel.getLastMsgDate(), date));
            if (countUnread) {
                store.updateChannelUnread(getUid(), chid, channel.getLastMsgDate());
            } else {
                store.updateChannelLastMsgDate(getUid(), chid, channel.getLastMsgDate());
            }
            sort();
        }
    }

    /**
     * Sets the date of the channel's last message; without unread messages left the count is
     * cleared (the channel was read up to that date).
     */
    public void setLastMsgDate(boolean keepUnread, String chid, long date) {
        ChannelItem channel = findChannel(chid);
        if (channel != null) {
            if (date > 0) {
                channel.setLastMsgDate(date);
                store.updateChannelLastMsgDate(getUid(), chid, date);
            }
            if (!keepUnread) {
                channel.setUnread(0);
                store.incrementChannelUnread(getUid(), chid);
            }
            sort();
        }
    }

    // ------------------------------------------------------------------ stick

    public Observable<ApiResponse> stick(final String chid, String chname) {
        return apiClient.createChannel(chid, chname)
                .map(new Func1<ApiResponse, ApiResponse>() {
                    @Override
                    public ApiResponse call(ApiResponse response) {
                        if (response.isOK()) {
                            applyStick(chid, 1);
                        }
                        return response;
                    }
                })
                .compose(RxTransformers.<ApiResponse>applySchedulers());
    }

    public Observable<ApiResponse> unstick(final String chid, String chname) {
        return apiClient.deleteChannel(chid, chname)
                .map(new Func1<ApiResponse, ApiResponse>() {
                    @Override
                    public ApiResponse call(ApiResponse response) {
                        if (response.isOK()) {
                            applyStick(chid, 0);
                        }
                        return response;
                    }
                })
                .compose(RxTransformers.<ApiResponse>applySchedulers());
    }

    private void applyStick(String chid, int stick) {
        ChannelItem channel = findChannel(chid);
        if (channel != null) {
            channel.setStick(stick);
            store.updateChannelStick(getUid(), chid, stick);
            sort();
        }
    }

    // ------------------------------------------------------------------ banner advert

    public Advert getChannelAdvert() {
        return channelAdvert;
    }

    public void setChannelAdvert(Advert advert) {
        this.channelAdvert = advert;
    }

    /**
     * Reports that the banner advert is being shown; not while the list is in the background.
     */
    public void reportAdvertPlayed(String device, Advert advert) {
        if (!paused) {
            apiClient.reportAdvertDevice(device, advert)
                    .compose(RxTransformers.<Void>applySchedulers())
                    .subscribe(new ActionCallback() {
                        @Override
                        public void call(Object o) {
                        }
                    }, new ActionCallback() {
                        @Override
                        public void call(Object o) {
                            LogHelper.logClass(ChannelListManager.class, ((Throwable) o).getMessage());
                        }
                    });
        }
    }

    public void reportAdvertClick(Advert advert, int index) {
        apiClient.reportAdvertIndex(advert, index)
                .compose(RxTransformers.<Void>applySchedulers())
                .subscribe(new ActionCallback() {
                    @Override
                    public void call(Object o) {
                    }
                }, new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        LogHelper.logClass(ChannelListManager.class, ((Throwable) o).getMessage());
                    }
                });
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Forgets the list (the channel tab is gone); the next loadChannels reads it again.
     */
    public void release() {
        channels = new ArrayList<ChannelItem>();
        indexes = new String[0];
        displayOptions = new DisplayOptions();
        channelAdvert = null;
        pendingChids.clear();
        syncAdded.clear();
    }

    // ------------------------------------------------------------------ sync

    /**
     * Fetches the channel list and compares it with the local one. Channels whose last message on
     * the server is newer than here are left pending for syncNextMsgs.
     */
    public Observable<ChannelSyncResult> syncChannels(SyncType type) {
        return apiClient.syncChannels(type, 0)
                .map(new Func1<GetChannelResponse, ChannelSyncResult>() {
                    @Override
                    public ChannelSyncResult call(GetChannelResponse response) {
                        if (!response.isOK()) {
                            throw new IllegalStateException(response.getErrmsg());
                        }
                        return compare(response.getChannels(), response.getNoAlertChids());
                    }
                })
                .compose(RxTransformers.<ChannelSyncResult>applySchedulers());
    }

    /**
     * Fetches the new messages of the first pending channel and stores them. The channel stays
     * pending while a full page came back.
     */
    public Observable<ChannelSyncResult> syncNextMsgs(SyncType type) {
        if (pendingChids.isEmpty()) {
            return Observable.just(newStepResult());
        }
        final String chid = pendingChids.get(0);
        SyncMsgsRequest request = new SyncMsgsRequest();
        request.setChid(chid);
        request.setDeviceId(DeviceUtil.getDeviceId(context));
        request.setLimit(SYNC_MSG_LIMIT);
        request.setStartDate(store.getExpiringLong(getUid(), chid));

        return apiClient.syncMsgs(request)
                .map(new Func1<GetMsgsResponse, ChannelSyncResult>() {
                    @Override
                    public ChannelSyncResult call(GetMsgsResponse response) {
                        ArrayList<Msg> messages = response.getMessages();
                        if (response.isOK() && messages != null && !messages.isEmpty()) {
                            MessageUtil.prepareMessages(messages, getUid());
                            store.saveMessages(getUid(), messages);
                            store.setExpiringLong(getUid(), chid, response.getToDate());
                            if (messages.size() < SYNC_MSG_LIMIT) {
                                pendingChids.remove(chid);
                            }
                        } else {
                            // Nothing (more) to fetch, or the server refused this channel.
                            pendingChids.remove(chid);
                        }
                        return newStepResult();
                    }
                })
                .compose(RxTransformers.<ChannelSyncResult>applySchedulers());
    }

    private ChannelSyncResult newStepResult() {
        ChannelSyncResult result = new ChannelSyncResult();
        result.getAdded().addAll(syncAdded);
        result.getPendingChids().addAll(pendingChids);
        return result;
    }

    private ChannelSyncResult compare(ArrayList<ChannelItem> serverChannels, ArrayList<String> noAlert) {
        ChannelSyncResult result = new ChannelSyncResult();
        ArrayList<ChannelItem> local = channels;

        for (ChannelItem channel : serverChannels) {
            ChannelItem old = findIn(local, channel.getId());
            if (old == null) {
                result.getAdded().add(channel);
                if (channel.getLastMsgDate() > 0) {
                    result.getPendingChids().add(channel.getId());
                }
                continue;
            }
            if (!TextUtils.equals(old.getName(), channel.getName())) {
                result.getRenamed().add(channel);
            }
            if (!TextUtils.equals(old.getDesc(), channel.getDesc())) {
                result.getDescChanged().add(channel);
            }
            if (!old.buttonEquals(channel)) {
                result.getMenuChanged().add(channel);
            }
            if (!old.avatarEquals(channel) || !old.stickEquals(channel) || !old.forceStickEquals(channel)
                    || !old.enableSubEquals(channel) || !old.codeEquals(channel)) {
                result.getUpdated().add(channel);
            }
            if (channel.getLastMsgDate() > old.getLastMsgDate()) {
                result.getPendingChids().add(channel.getId());
            }
        }
        for (ChannelItem old : local) {
            if (findIn(serverChannels, old.getId()) == null) {
                result.getRemoved().add(old);
            }
        }

        saveChannels(serverChannels);
        setNoAlertChids(noAlert);

        pendingChids = new ArrayList<String>(result.getPendingChids());
        syncAdded = new ArrayList<ChannelItem>(result.getAdded());
        return result;
    }

    // ------------------------------------------------------------------ sorting and index

    private void setChannels(ArrayList<ChannelItem> list) {
        channels = list;
        sort();
    }

    private void sort() {
        ArrayList<ChannelItem> list = new ArrayList<ChannelItem>(channels);
        Collections.sort(list, new Comparator<ChannelItem>() {
            @Override
            public int compare(ChannelItem a, ChannelItem b) {
                int stickA = isSticked(a) ? 0 : 1;
                int stickB = isSticked(b) ? 0 : 1;
                if (stickA != stickB) {
                    return stickA - stickB;
                }
                if (stickA == 0) {
                    return Long.compare(b.getLastMsgDate(), a.getLastMsgDate());
                }
                int byIndex = indexOrder(getIndex(a)) - indexOrder(getIndex(b));
                if (byIndex != 0) {
                    return byIndex;
                }
                return Long.compare(b.getLastMsgDate(), a.getLastMsgDate());
            }
        });
        channels = list;

        LinkedHashSet<String> letters = new LinkedHashSet<String>();
        for (ChannelItem channel : channels) {
            letters.add(getIndex(channel));
        }
        indexes = letters.toArray(new String[letters.size()]);
    }

    private static boolean isSticked(ChannelItem channel) {
        return channel.getStick() == 1 || channel.getForceStick() == 1;
    }

    private static int indexOrder(String index) {
        if (INDEX_STICK.equals(index)) {
            return 0;
        }
        if ("#".equals(index)) {
            return 27;
        }
        return index.charAt(0) - 'A' + 1;
    }

    /**
     * Index entry of a channel: the stick entry, the upper-case initial (of the pinyin for a
     * Chinese name) or "#".
     */
    private static String getIndex(ChannelItem channel) {
        if (isSticked(channel)) {
            return INDEX_STICK;
        }
        String name = channel.getName();
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char first = name.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toUpperCase(first));
        }
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
            if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
                char initial = Character.toUpperCase(pinyin[0].charAt(0));
                if (initial >= 'A' && initial <= 'Z') {
                    return String.valueOf(initial);
                }
            }
        } catch (Exception e) {
            LogHelper.logClass(ChannelListManager.class, e.getMessage());
        }
        return "#";
    }

    private static ChannelItem findIn(ArrayList<ChannelItem> list, String chid) {
        for (ChannelItem channel : list) {
            if (channel.getId() != null && channel.getId().equals(chid)) {
                return channel;
            }
        }
        return null;
    }
}
