/*
 * Keeps one channel's messages in an in-memory list, oldest first, filled from the local
 * ChannelStore, from paged server queries and from incremental syncs. setChannel must run first:
 * it resets the list and sets chid and channel, which many other methods read. Loads and syncs
 * merge their results through addToMsgList, which skips duplicate ids and keeps date order, then
 * reapply the current check mode. Syncs also save the inserted messages and advance a stored sync
 * stamp. Server actions go through ApiClient with RxTransformers.applySchedulers, and map steps
 * copy successful responses into the store and the list.
 */
package com.telnevio.rainbow.main.features.msglist.model;

import android.content.Context;
import android.support.v7.ActionCallback;
import android.support.v7.ApiClient;
import android.support.v7.ApiResponse;
import android.support.v7.UserSession;
import android.support.v7.ChannelStore;
import android.support.v7.AssistantExitState;
import android.support.v7.ResultCallback;
import android.support.v7.GlobalConfig;
import android.support.v7.LogHelper;
import rx.android.schedulers.AndroidSchedulers;
import android.support.v7.MapFunc;
import android.support.v7.RxTransformers;
import android.support.v7.ShareParams;
import android.support.v7.WeChatSharer;
import android.text.TextUtils;

import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.Button;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.network.request.GetMsgsRequest;
import com.telnevio.rainbow.common.network.request.SyncMsgsRequest;
import com.telnevio.rainbow.common.network.response.CreateFavResponse;
import com.telnevio.rainbow.common.network.response.GetMsgsResponse;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.MessageUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MsgsModel implements IMsgs {
    private ApiClient rainbowHttp;
    private ChannelStore dataManager;
    /**
     * Oldest message at index 0 and newest at the end; getLastMsgDate, initMsgSyncStamp and both
     * paging methods depend on this order, which addToMsgList keeps.
     */
    private ArrayList<Msg> msgs;
    private ChannelItem channel;
    private String chid;
    /**
     * Start date for the next syncMsgs call, mirrored to the store under the user and chid by
     * setMsgSyncStamp.
     */
    private long syncStamp;
    private UserSession userManager;
    /**
     * Built once in the constructor and sent with every sync request.
     */
    private String deviceId;
    /**
     * Selection mode flag that setCheckMode copies onto every loaded message.
     */
    private boolean isCheckMode;
    private WeChatSharer shareToWXManager;
    /**
     * Passed to each share call; when invoked it sets the AssistantExitState exited-to-background
     * flag to false.
     */
    private WeChatSharer.FrontCheckCallback checkFrontCallback;

    private static MsgsModel instance;
    /**
     * Lazily created singleton, so only the Context of the first call is used and later contexts
     * are ignored.
     */
    public static MsgsModel getInstance(Context context){
        if (instance == null) {
            instance = new MsgsModel(context);
        }
        return instance;
    }

    private MsgsModel(Context context) {
        userManager = UserSession.getInstance();
        dataManager = ChannelStore.getInstance(context);
        rainbowHttp = ApiClient.getInstance();
        shareToWXManager = new WeChatSharer(context, GlobalConfig.privacyUrl);
        checkFrontCallback = new WeChatSharer.FrontCheckCallback() {
            @Override
            public void ignoreCheckFront() {
                AssistantExitState aes = AssistantExitState.getInstance();
                aes.setExitedToBackground(false);
            }
        };
        msgs = new ArrayList<>();
        deviceId = DeviceUtil.buildDevice(context).id;
    }

    @Override
    public void openChannel() {
        // Sends chid and the channel name to the server; the call returns at once and its
        // subscriber callbacks do nothing.
        rainbowHttp.setChannelName(this.chid, this.channel.getName())
                   .compose(RxTransformers.<Void>applySchedulers())
                   .subscribe(new Subscriber<Void>() {
                       @Override
                       public void onCompleted() {

                       }

                       @Override
                       public void onError(Throwable e) {

                       }

                       @Override
                       public void onNext(Void aVoid) {

                       }
                   });
    }

    @Override
    public String getChid() {
        return chid;
    }

    @Override
    public String getChannelName() {
        // Reads channel, so this and the other channel getters need setChannel to have run first.
        return channel.getName();
    }

    @Override
    public String getChannelAppid() {
        return channel.getAppid();
    }

    @Override
    public ArrayList<Button> getMenus() {
        return channel.getButtonList();
    }

    @Override
    public void setChannel(ChannelItem channel) {
        this.channel = channel;
        // Replacing msgs drops the previous channel's messages, while a list returned earlier by
        // getMsgs keeps the old contents.
        this.msgs = new ArrayList<>();
        this.chid = channel.getId();
        // Publishes the channel on the application object and zeroes its unread count there before
        // the store call below.
        RainbowApplication.getInstance().channelItem = channel;
        RainbowApplication.getInstance().channelItem.unread = 0;
        dataManager.incrementChannelUnread(userManager.getUid(), this.chid);
    }

    @Override
    public void initMsgSyncStamp() {
        syncStamp = dataManager.getExpiringLong(userManager.getUid(), chid);
        // The stored stamp wins and is replaced only when it is 0 and messages are loaded, so the
        // fallback needs a prior load. Example: stored 0 and loaded dates [100, 250] give
        // syncStamp 250, which is also saved.
        if (syncStamp == 0 && getMsgs().size() > 0) {
            syncStamp = getMsgs().get(getMsgs().size()-1).getDate();
            dataManager.setExpiringLong(userManager.getUid(), chid, syncStamp);
        }
    }

    @Override
    public void setMsgSyncStamp(long syncStamp) {
        // Persisting the stamp lets a later initMsgSyncStamp for the same user and chid read it
        // back.
        dataManager.setExpiringLong(userManager.getUid(), chid, syncStamp);
        this.syncStamp = syncStamp;
    }

    @Override
    public Observable<ArrayList<Msg>> getMsgsFromDb(boolean isMore) {
        // A first page starts from now with no message id. With isMore and loaded messages, it
        // starts from the oldest one at index 0, by both id and date, and asks the store for up to
        // 10.
        String startMid = "";
        long startDate = System.currentTimeMillis();
        if (isMore && !msgs.isEmpty()) {
            startMid = getMsgs().get(0).getId();
            startDate = msgs.get(0).getDate();
        }
        return dataManager.getMessagesAfter(userManager.getUid(), chid, startDate, startMid, 10)
                          .observeOn(AndroidSchedulers.mainThread())
                          .map(new MapFunc<ArrayList<Msg>, ArrayList<Msg>>() {
                              @Override
                              public ArrayList<Msg> call(ArrayList<Msg> msgs) {
                                  // observeOn places this merge on the main thread before the
                                  // subscriber sees the result.
                                  addToMsgList(msgs, 1);
                                  // New messages take the current check mode so they match those
                                  // already in the list.
                                  setCheckMode();
                                  return msgs;
                              }
                          });
    }

    @Override
    public Observable<ArrayList<Msg>> getMsgsToTargetFromDb(String targetMsgId, long targetMsgDate) {
        // Loads every stored message between now and the target's date with no count limit, so
        // jumping to an old message can add many entries at once.
        return dataManager.getMessagesRange(userManager.getUid(), chid, System.currentTimeMillis(),
                                            targetMsgId, Integer.MAX_VALUE, targetMsgDate)
                          .observeOn(AndroidSchedulers.mainThread())
                          .map(new MapFunc<ArrayList<Msg>, ArrayList<Msg>>() {
                              @Override
                              public ArrayList<Msg> call(ArrayList<Msg> msgs) {
                                  addToMsgList(msgs, 1);
                                  setCheckMode();
                                  return msgs;
                              }
                          });
    }

    @Override
    public Observable<GetMsgsResponse> getMsgsFromServer(boolean isMore) {
        // Paging matches getMsgsFromDb: now for the first page, else the oldest loaded date, with
        // 10 per page; no message id is sent.
        long startDate = System.currentTimeMillis();
        if (isMore && !msgs.isEmpty()) {
            startDate = msgs.get(0).getDate();
        }

        GetMsgsRequest request = new GetMsgsRequest();
        request.setChid(chid);
        request.setStartDate(startDate);
        request.setLimit(10);

        return rainbowHttp.getMsgs(request).compose(RxTransformers.<GetMsgsResponse>applySchedulers())
                          .map(new MapFunc<GetMsgsResponse, GetMsgsResponse>() {
                              @Override
                              public GetMsgsResponse call(GetMsgsResponse response) {
                                  // On errcode 0 the messages are prepared for the user and
                                  // reported through readMsgs. Unlike syncMsgs, they are neither
                                  // inserted into msgs nor saved here, and other codes pass the
                                  // response through unchanged.
                                  if (response.getErrcode() == 0) {
                                      ArrayList<Msg> messages = response.getMessages();
                                      MessageUtil.prepareMessages(messages, userManager.getUid());
                                      readMsgs(messages);
                                  }
                                  return response;
                              }
                          });
    }

    @Override
    public Observable<GetMsgsResponse> syncMsgs() {
        // Asks for up to 20 messages for this chid and device, starting at syncStamp.
        SyncMsgsRequest request = new SyncMsgsRequest();
        request.setChid(chid);
        request.setDeviceId(deviceId);
        request.setLimit(20);
        request.setStartDate(syncStamp);

        return rainbowHttp.syncMsgs(request).compose(RxTransformers.<GetMsgsResponse>applySchedulers())
                          .map(new MapFunc<GetMsgsResponse, GetMsgsResponse>() {
                              @Override
                              public GetMsgsResponse call(GetMsgsResponse response) {
                                  if (response.getErrcode() == 0) {
                                      ArrayList<Msg> messages = response.getMessages();

                                      // The stamp moves to the server's toDate before insertion,
                                      // so the next sync starts where this one ended.
                                      setMsgSyncStamp(response.getToDate());

                                      MessageUtil.prepareMessages(messages, userManager.getUid());
                                      // Only messages not already in the list come back, so
                                      // readMsgs is not sent again for duplicates.
                                      ArrayList<Msg> unReadMsgs = insertMsgs(messages, 1);

                                      if (!unReadMsgs.isEmpty()) {
                                          readMsgs(unReadMsgs);
                                      }
                                  } else if (response.getErrcode() == 10010101) {
                                      setMsgSyncStamp(response.getToDate());
                                  }
                                  return response;
                              }
                          });
    }

    @Override
    public ArrayList<Msg> insertMsgs(ArrayList<Msg> unReadMsgs, int pos) {
        // Unlike addToList, this also saves to the store, and only the messages actually inserted,
        // so duplicates are not written again.
        ArrayList<Msg> insertMsgs = addToMsgList(unReadMsgs, pos);
        setCheckMode();
        dataManager.saveMessages(userManager.getUid(), insertMsgs);
        return insertMsgs;
    }

    @Override
    public void addToList(Msg msg, int pos) {
        // Wraps one message for addToMsgList; the list is updated but nothing is saved.
        ArrayList<Msg> list = new ArrayList<>();
        list.add(msg);
        addToMsgList(list, pos);
    }

    @Override
    public Observable<ApiResponse> deleteMsgs(final ArrayList<Msg> msgsToDelete) {
        // Ids are collected in msgsToDelete order for the markMsgs request.
        final ArrayList<String> mids = new ArrayList<>();
        for (Msg msg : msgsToDelete) {
            mids.add(msg.getId());
        }
        return rainbowHttp.markMsgs(chid, mids).compose(RxTransformers.<ApiResponse>applySchedulers())
                          .map(new MapFunc<ApiResponse, ApiResponse>() {
                              @Override
                              public ApiResponse call(ApiResponse apiResult) {
                                  // Only on errcode 0 are the messages removed from msgs and their
                                  // ids marked in the store; on any other code both stay as they
                                  // were.
                                  if (apiResult.getErrcode() == 0) {
                                      msgs.removeAll(msgsToDelete);
                                      dataManager.markMessagesRead(userManager.getUid(), chid, mids);
                                  }
                                  return apiResult;
                              }
                          });
    }

    @Override
    public void deleteMsgsInChannel() {
        // Clears only the in-memory list; stored messages are not touched.
        msgs = new ArrayList<>();
    }

    @Override
    public ArrayList<Msg> getMsgs() {
        // Returns the live list, so a caller that changes it changes the model's state.
        return msgs;
    }

    @Override
    public ArrayList<Msg> getSelectMsgs() {
        // Builds a new list on each call from messages whose selected flag is set, in msgs order.
        ArrayList<Msg> selectedMsgs = new ArrayList<>();
        for (Msg msg : msgs) {
            if (msg.isSelected()) {
                selectedMsgs.add(msg);
            }
        }
        return selectedMsgs;
    }

    @Override
    public void receiveMsgs(final ArrayList<Msg> msgs) {
        // chids and mids are filled together, so entry i of each belongs to the same message; the
        // messages may come from several channels.
        ArrayList<String> chids = new ArrayList<>();
        ArrayList<String> mids = new ArrayList<>();
        for (Msg msg : msgs) {
            chids.add(msg.getChid());
            mids.add(msg.getId());
        }

        rainbowHttp.removeMsgs(chids, mids).compose(RxTransformers.<Void>applySchedulers())
                    .subscribe(new ActionCallback<Void>() {
            @Override
            public void call(Void o) {
                // Status 1 is written to the store only after the server call succeeds; a failure
                // is logged and statuses stay as they were.
                updateStatus(msgs, 1);
            }
        }, new ActionCallback<java.lang.Throwable>() {
            @Override
            public void call(java.lang.Throwable throwable) {
                LogHelper.logClass(MsgsModel.class, throwable.getMessage());
            }
        });
    }

    @Override
    public void readMsgs(final ArrayList<Msg> msgs) {
        ArrayList<String> mids = new ArrayList<>();
        for (Msg msg : msgs) {
            mids.add(msg.getId());
        }

        rainbowHttp.deleteMsgs(mids).compose(RxTransformers.<Void>applySchedulers())
                   .subscribe(new ActionCallback<Void>() {
                       @Override
                       public void call(Void o) {
                           // On success the messages get status 2 in the store, grouped by their
                           // own chid through updateStatus.
                           updateStatus(msgs, 2);
                       }
                   }, new ActionCallback<java.lang.Throwable>() {
                       @Override
                       public void call(java.lang.Throwable throwable) {
                           LogHelper.logClass(MsgsModel.class, throwable.getMessage());
                       }
                   });
    }

    @Override
    public Observable<CreateFavResponse> collectMsg(final Msg msg) {
        return rainbowHttp.createFav(msg, channel.getName()).compose(RxTransformers.<CreateFavResponse>applySchedulers())
                          .map(new MapFunc<CreateFavResponse, CreateFavResponse>() {
                              @Override
                              public CreateFavResponse call(CreateFavResponse createFavResponse) {
                                  // Errcode 10010103 is handled the same as 0, so a favorite is
                                  // saved locally in both cases.
                                  if(createFavResponse.getErrcode() == 0 || createFavResponse.getErrcode() == 10010103){
                                          Fav fav = convertMsgToFav(msg);
                                          fav.setId(createFavResponse.getFid());
                                          // Without a server cdate, both date and cdate take the
                                          // current time. With one, only cdate is set, and date
                                          // keeps the message date copied by convertMsgToFav.
                                          if(createFavResponse.getCdate() == null){
                                              fav.setDate(System.currentTimeMillis());
                                              fav.setCdate(System.currentTimeMillis());
                                          } else{
                                              fav.setCdate(createFavResponse.getCdate());
                                          }
                                          fav = processLocalMsgToFav(fav, channel);
                                          ArrayList<Fav> favs = new ArrayList<>();
                                          favs.add(fav);
                                          dataManager.saveFavorites(userManager.getUid(), favs);
                                  }
                                  return createFavResponse;
                              }
                          });
    }

    @Override
    public void checkMode(boolean isCheckMode) {
        // Turning the mode on or off clears every loaded message's selection, so no selection
        // survives a mode change.
        this.isCheckMode = isCheckMode;
        for (Msg msg : msgs) {
            msg.setChecking(isCheckMode);
            msg.setSelected(false);
        }
    }

    @Override
    public boolean isCheckMode() {
        return isCheckMode;
    }

    @Override
    public void setLastSendLocation(LBSLocation loc) {
        try {
            JSONObject location = new JSONObject();
            location.put("longitude", loc.getLongitude());
            location.put("latitude", loc.getLatitude());
            dataManager.removeString(location.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openMsg(final Msg msg) {
        // The upload is not awaited, so the status change below happens at once whatever its
        // outcome.
        final ArrayList<String> readMids = new ArrayList<>();
        readMids.add(msg.getId());
        ArrayList<Msg> messages = new ArrayList<Msg>();
        messages.add(msg);
        rainbowHttp.uploadMsgs(messages, channel.getName())
                   .compose(RxTransformers.<Void>applySchedulers())
                   .subscribe(new Subscriber<Void>() {
                       @Override
                       public void onCompleted() {

                       }

                       @Override
                       public void onError(Throwable e) {

                       }

                       @Override
                       public void onNext(Void aVoid) {

                       }
                   });

        // Status only rises: a message below 6 is set to 6 both in the store and on the object,
        // and one at 6 or above keeps its value.
        if(msg.status < 6) {
            dataManager.updateMessageStatus(userManager.getUid(), chid, readMids, 6);
            msg.setStatus(6);
        }
    }

    @Override
    public void updateProgress(String mid, int progress) {
        // Writes the progress to the store only; no loaded Msg object changes.
        dataManager.updateMessageState(userManager.getUid(), chid, mid, progress);
    }

    @Override
    public void setUploadStatus(Msg msg) {
        ArrayList<Msg> list = new ArrayList<>();
        list.add(msg);
        // Persists the message's own current status under its own chid.
        updateStatus(list, msg.getStatus());
    }

    @Override
    public Observable<ApiResponse> reply(final Msg msg, final String text) {
        return rainbowHttp.sendMsg(msg, text, channel.getName())
                    .compose(RxTransformers.<ApiResponse>applySchedulers())
                    .map(new MapFunc<ApiResponse, ApiResponse>() {
                        @Override
                        public ApiResponse call(ApiResponse apiResult) {
                            // On success the reply text goes onto the first loaded message with
                            // that id and into the store; a message not in msgs is updated in the
                            // store only.
                            if (apiResult.getErrcode() == 0) {
                                updateMsgReply(msg.getId(), text);
                                dataManager.updateReplyContent(userManager.getUid(), chid, msg.getId(), text);
                            }
                            return apiResult;
                        }
                    });
    }

    @Override
    public Observable<ApiResponse> deleteSelectMsgs() {
        // The selected messages are collected once, at call time, so later selection changes do
        // not alter the request.
        return deleteMsgs(getSelectMsgs()).compose(RxTransformers.<ApiResponse>applySchedulers());
    }

    @Override
    public void cancelSelectMsgs() {

    }

    @Override
    public boolean copy(Context context, Msg msg, int position) {
        // position must be a valid index into the message's content list. The copied text is desc
        // alone when title is empty, otherwise title, a line break, then desc; for example title A
        // with desc B gives A and B on two lines.
        MsgContent content = msg.getContentList().get(position);
        final String toCopy = TextUtils.isEmpty(content.getTitle())?
                                  content.getDesc()
                                  : content.getTitle()+ "\n" + content.getDesc();
        final boolean flag = RainbowUtil.copyToClipboard(context, toCopy);

        // The forward call is made only after a successful clipboard copy and is not awaited. The
        // return value reflects the clipboard result alone.
        if (flag) {
            ArrayList<Msg> msgs = new ArrayList<>();
            msgs.add(msg);
            rainbowHttp.forwardMsgs(msgs, channel.getName())
                       .compose(RxTransformers.<Void>applySchedulers())
                       .subscribe(new Subscriber<Void>() {
                           @Override
                           public void onCompleted() {

                           }

                           @Override
                           public void onError(Throwable e) {

                           }

                           @Override
                           public void onNext(Void aVoid) {

                           }
                       });
        }
        return flag;
    }

    @Override
    public long getLastMsgDate() {
        // Newest loaded date, since the list ends with the newest message; 0 when nothing is
        // loaded.
        return !msgs.isEmpty() ? msgs.get(msgs.size()-1).getDate() : 0;
    }

    @Override
    public void shareFromMsg(Context context, MsgContent content, int scene, ResultCallback cb2) {
        ShareParams sp = new ShareParams();
        sp.scene = scene;
        sp.title = content.title;
        sp.description = content.desc;
        sp.imageSource = content.picurl;
        // A non-empty body gives mediaType 7 with body as the page URL. Otherwise the type is 4
        // when cmid, desc and title are all empty, and 8 with desc as text in any other case.
        // Example: empty body, a title and an empty desc give 8 with empty text.
        if(TextUtils.isEmpty(content.body)){
            if (TextUtils.isEmpty(content.cmid) && TextUtils.isEmpty(content.desc) && TextUtils.isEmpty(content.title)) {
                sp.mediaType = 4;
            } else {
                sp.mediaType = 8;
                sp.text = content.desc;
            }
        } else{
            sp.mediaType = 7;
            sp.webpageUrl = content.body;
        }

        shareToWXManager.share(context, sp, cb2, checkFrontCallback);
    }

    @Override
    public void sendMsgAction(int actionType, ArrayList<Msg> msgs, String uploadUrl, String title, String shareUrl) {
        // 0 uploads the messages to uploadUrl. 1 and 2 push them, using that value as the level
        // and passing shareUrl as the description, and 3 forwards them. Other values do nothing.
        switch (actionType) {
            case 0:
                openMessage(msgs, uploadUrl);
                break;
            case 1:
                shareMessage(msgs, uploadUrl, 1, title, shareUrl);
                break;
            case 2:
                shareMessage(msgs, uploadUrl, 2, title, shareUrl);
                break;
            case 3:
                copyMessage(msgs, uploadUrl);
                break;
            default:
                break;
        }
    }

    private void setCheckMode() {
        // Applies the flag without touching selection, unlike checkMode, so merges keep existing
        // selections.
        for (Msg msg : msgs) {
            msg.setChecking(isCheckMode);
        }
    }

    /**
     * Merges messages into msgs, keeping it oldest first, and returns those actually inserted, in
     * insertion order. Input element 0 is taken as the newest and updates the channel's last
     * message date when it is later or the stored date is 0. The input is walked from its end, so
     * newest-first input is placed oldest first.
     */
    private ArrayList<Msg> addToMsgList(ArrayList<Msg> msgs, int pos) {
        ArrayList<Msg> insertdMsgs = new ArrayList<>();
        if (!msgs.isEmpty()) {
            Msg latestMsg = msgs.get(0);
            if (channel.getLastMsgDate() == 0 || latestMsg.getDate() > channel.getLastMsgDate()) {
                channel.setLastMsgDate(latestMsg.getDate());
                dataManager.updateChannelLastMsgDate(userManager.getUid(), channel.getId(), latestMsg.getDate());
            }

            // pos 1 scans from the list's end for the last message older than the new one and
            // inserts right after it, so a new message dated the same as existing ones goes before
            // them. Example: dates [10, 20, 30] and a new 25 stop at 20, index 1, then j becomes
            // 2, giving [10, 20, 25, 30]. With nothing older, j ends at -1 and becomes 0, the
            // head.
            if (pos == 1) {
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    Msg msg1 = msgs.get(i);
                    int j;
                    for (j = this.msgs.size() - 1; j >= 0; j--) {
                        Msg msg2 = this.msgs.get(j);
                        // Duplicates are detected only among messages scanned before the stop,
                        // meaning those not older than the new one.
                        if (msg1.id.equals(msg2.id)) {
                            j = -2;
                            break;
                        }
                        if (msg1.date > msg2.date) {
                            break;
                        }
                    }
                    if (++j >= 0) {  // 为-2时表示消息已在列表中，不再插入
                        this.msgs.add(j, msg1);
                        insertdMsgs.add(msg1);
                    }
                }
            } else {
                // Other pos values scan from the start and insert before the first newer message,
                // or append when none is newer, so equal dates go after existing ones. Example:
                // [10, 20, 30] with a new 25 stops at 30, index 2, giving [10, 20, 25, 30].
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    Msg msg1 = msgs.get(i);
                    int j = this.msgs.size();
                    for (int k = 0; k < this.msgs.size(); k++) {
                        Msg msg2 = this.msgs.get(k);
                        // A matching id sets j to -1 so the message is skipped; as above, only
                        // messages before the stop are checked.
                        if (msg1.id.equals(msg2.id)) {
                            j = -1;
                            break;
                        }
                        if (msg1.date < msg2.date) {
                            j = k;
                            break;
                        }
                    }

                    if (j > -1) {
                        this.msgs.add(j, msg1);
                        insertdMsgs.add(msg1);
                    }
                }
            }
        }
        return insertdMsgs;
    }

    private void updateStatus(ArrayList<Msg> msgs, int status) {
        // Groups ids by each message's own chid, so one store update runs per channel. Example: m1
        // and m2 in A and m3 in B give two calls, A with [m1, m2] and B with [m3].
        HashMap<String, ArrayList<String>> hm = new HashMap<>();
        for (Msg msg : msgs) {
            String mid = msg.getId();
            String chid = msg.getChid();
            if(!hm.containsKey(chid)){
                ArrayList<String> list = new ArrayList<>();
                list.add(mid);
                hm.put(chid, list);
            } else{
                hm.get(chid).add(mid);
            }
        }

        for(String key : hm.keySet()){
            dataManager.updateMessageStatus(userManager.getUid(), key, hm.get(key), status);
        }
    }

    private void updateMsgReply(String mid, String text) {
        // Stops at the first matching id; nothing changes when the message is not loaded.
        for (Msg msg : msgs) {
            if (msg.getId().equals(mid)) {
                msg.setReplyContent(text);
                break;
            }
        }
    }

    private Fav convertMsgToFav(Msg msg) {
        // Copies the message fields, putting the message id on the inner message and leaving the
        // favorite's own id for the caller to set.
        Fav fav = new Fav();
        fav.uid = msg.uid;
        fav.chid = msg.chid;
        fav.getFavInnerMsg().mid = msg.id;
        fav.content = msg.content;
        fav.date = msg.date;
        fav.share = msg.share; 
        fav.copy = msg.copy;
        fav.level = msg.level;
        fav.status = msg.status;
        fav.type = msg.type;
        fav.reply = msg.reply;
        fav.reply_content = msg.reply_content;
        fav.lockCode = msg.lockCode;

        fav.setWatermark(msg.getWatermark());

        return fav;
    }

    private Fav processLocalMsgToFav(Fav fav, ChannelItem channelItem) {
        // Fills only empty fields: a missing id falls back to the inner message id, and the
        // channel's name and avatar fill chname and chavatar.
        if(TextUtils.isEmpty(fav.id)){
            fav.id = fav.getFavInnerMsg().getMid();
        }
        if(TextUtils.isEmpty(fav.chname)){
            fav.chname = channelItem.name;
        }
        if(TextUtils.isEmpty(fav.chavatar)){
            fav.chavatar = channelItem.avatar;
        }
        return fav;
    }

    private void openMessage(ArrayList<Msg> messages, String href) {
        // Neither callback does anything, so the caller learns nothing of the outcome; copyMessage
        // and shareMessage below work the same way.
        rainbowHttp.uploadMsgs(messages, href).compose(RxTransformers.<Void>applySchedulers())
                   .subscribe(new ActionCallback<Void>() {
                       @Override
                       public void call(Void o) {

                       }
                   }, new ActionCallback<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {

                       }
                   });
    }

    private void copyMessage(ArrayList<Msg> messages, String href) {
        rainbowHttp.forwardMsgs(messages, href).compose(RxTransformers.<Void>applySchedulers())
                    .subscribe(new ActionCallback<Void>() {
                        @Override
                        public void call(Void o) {

                        }
                    }, new ActionCallback<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
    }

    private void shareMessage(ArrayList<Msg> messages, String href, int level, String title, String desc) {
        // level is 1 or 2 as chosen in sendMsgAction, and desc receives that method's shareUrl.
        rainbowHttp.pushMsgs(messages, href, level, title, desc).compose(RxTransformers.<Void>applySchedulers())
                   .subscribe(new ActionCallback<Void>() {
                       @Override
                       public void call(Void o) {

                       }
                   }, new ActionCallback<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {

                       }
                   });
    }

}
