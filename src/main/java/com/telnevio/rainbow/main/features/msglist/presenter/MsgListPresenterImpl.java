/*
 * Drives a channel's message screen: it reads the target channel, message or QR payload from the
 * launching Intent, loads the list from the local database or the server, keeps it synced, and
 * turns footer buttons, menus and taps into questions, shares, deletions and browser openings. The
 * message list held by msgsModel is the shared state; every change is made there first and then
 * pushed to the view through refreshList. The constructor runs loadFromIntent, after which
 * initialize opens the chosen channel and loadMessages fills the list and wires the footer. Every
 * Rx subscription is gathered in one CompositeSubscription, which onDestroyPresenter cancels as
 * the final step.
 */
package com.telnevio.rainbow.main.features.msglist.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.AttendanceUtils;
import android.support.v7.SpeechHelper;
import android.support.v7.ResultCallback;
import android.support.v7.ChannelListManager;
import android.support.v7.ChannelFragment;
import android.support.v7.ArticleInfo;
import android.support.v7.UploadTask;
import android.support.v7.ImageSendManager;
import rx.functions.Action1;
import android.support.v7.LocationListener;
import android.support.v7.ResultListener;
import android.support.v7.AssistantExitState;
import android.support.v7.ApiResponse;
import android.support.v7.NavigationHelper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.Button;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.model.QrcodeContent;
import com.telnevio.rainbow.common.model.ShowLocationDetailItem;
import com.telnevio.rainbow.common.model.ShowLocationItem;
import com.telnevio.rainbow.common.model.WifiIds;
import com.telnevio.rainbow.common.network.response.CreateFavResponse;
import com.telnevio.rainbow.common.network.response.GetMsgsResponse;
import com.telnevio.rainbow.common.network.response.QaResponse;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.util.MessageUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.model.MsgsModel;
import com.telnevio.rainbow.main.features.msglist.model.QaModelImpl;
import com.telnevio.rainbow.main.features.msglist.model.ScanCodeData;
import com.telnevio.rainbow.main.features.msglist.view.MsgListDelegate;
import com.telnevio.rainbow.main.ui.widget.FooterBar;
import com.telnevio.spider.SpiderManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MsgListPresenterImpl implements MsgListPresenter {
    private Activity activity;
    private MsgListDelegate view;
    private ChannelListManager channelManager;
    private MsgsModel msgsModel;
    private QaModelImpl qaModel;
    /**
     * Every asynchronous call adds its subscription here so onDestroyPresenter can cancel all of
     * them at once; once that has happened, RxJava 1 unsubscribes anything added later straight
     * away, so the presenter cannot be reused after destruction.
     */
    private CompositeSubscription subscriptions;

    private NavigationHelper shareHelper;

    /**
     * Message parsed from the "msg" extra; loadMessages adds it to the list before loading the
     * rest.
     */
    private Msg intentMsg;
    /**
     * msgId and msgDate together pick a target message; loadMessages jumps to it only when msgId
     * is non-null and msgDate is non-zero.
     */
    private String msgId;
    private long msgDate;
    /**
     * JSON QR payload from the "qrcode" extra, turned into a question by sendQrcodeContent on each
     * loadMessages call while it is non-null.
     */
    private String qrCode;

    /**
     * channelManager and msgsModel are assigned before loadFromIntent runs, because that method
     * uses both to select the channel.
     */
    public MsgListPresenterImpl(Activity activity, MsgListDelegate view) {
        this.activity = activity;
        this.view = view;
        this.channelManager = ChannelListManager.getInstance(activity);
        this.msgsModel = MsgsModel.getInstance(activity);
        this.qaModel = new QaModelImpl(activity);
        this.shareHelper = NavigationHelper.getInstance();
        this.subscriptions = new CompositeSubscription();

        loadFromIntent(activity.getIntent());
    }

    /**
     * Opens whichever channel loadFromIntent last handed to msgsModel, so it must follow the
     * constructor or handleIntent.
     */
    @Override
    public void initialize() {
        msgsModel.openChannel();
    }

    /**
     * The singletons are fetched again with the new context before the intent is read. Fields the
     * new intent does not set keep their earlier values, because loadFromIntent only assigns what
     * it finds.
     */
    @Override
    public void handleIntent(Context context, Intent intent) {
        this.channelManager = ChannelListManager.getInstance(context);
        this.msgsModel = MsgsModel.getInstance(context);

        loadFromIntent(intent);
    }

    /**
     * Two extras layouts are accepted: a "msg" JSON message, whose chid, id and date are used, or
     * a "chid" string with optional "mid", "date" and "qrcode". Without extras, or with an empty
     * chid, nothing changes.
     */
    private void loadFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("msg")) {
                Gson gson = new Gson();
                this.intentMsg = gson.fromJson(bundle.getString("msg"), Msg.class);

                // The channel found for the message's chid goes straight to msgsModel, and the
                // channel list is told to refresh.
                ChannelItem channel = channelManager.findChannel(intentMsg.getChid());
                msgsModel.setChannel(channel);
                ChannelFragment.notifyListRefresh(activity);

                this.msgId = this.intentMsg.getId();
                this.msgDate = this.intentMsg.getDate();
            } else {
                String chid = bundle.getString("chid");
                if (!TextUtils.isEmpty(chid)) {
                    ChannelItem channel = channelManager.findChannel(chid);
                    msgsModel.setChannel(channel);
                    ChannelFragment.notifyListRefresh(activity);

                    this.msgId = bundle.getString("mid");
                    // Bundle.getLong returns 0 when "date" is absent, which sends loadMessages
                    // down the plain database path even if "mid" is present.
                    this.msgDate = bundle.getLong("date");

                    this.qrCode = bundle.getString("qrcode");
                }
            }
        }
    }

    @Override
    public void loadMessages() {
        // -1 is the same insertion flag refreshMessages uses for server results; newly arrived
        // messages use 1.
        if (intentMsg != null) {
            msgsModel.addToList(intentMsg, -1);
        }

        // Example: mid "abc" with date 0 loads the latest messages from the database; mid "abc"
        // with a non-zero date loads up to that message and scrolls to the top.
        if (msgId == null || msgDate == 0) {
            loadMsgsFromDb();
        } else {
            loadMsgsToTarget();
        }

        // Title and footer are set right away, before either asynchronous load has returned.
        view.setTitle(msgsModel.getChannelName());
        view.showFooter(msgsModel.getChid(), msgsModel.getMenus(), new FooterBar.FooterListener() {
            @Override
            public void onButtonClick(Button button) {
                // The button type string picks the action; any type not listed here only shows a
                // wrong-type toast.
                switch (button.getType()) {
                    case "pic_photo_or_album":
                        sendAction("pic_photo_or_album", button.getKey(), button.getName());
                        break;
                    case "pic_sysphoto":
                        sendAction("pic_sysphoto", button.getKey(), button.getName());
                        break;
                    case "rb_signin":
                        sendWifiInfo(button.getName(), button.getKey());
                        break;
                    case "location_select":
                        sendLocation("location_select", button.getKey(), button);
                        break;
                    case "location_auto_select":
                        sendLocation("location_auto_select", button.getKey(), button);
                        break;
                    case "location_revise_select":
                        sendLocation("location_revise_select", button.getKey(), button);
                        break;
                    case "scancode_push":
                        onScanCode(button.key);
                        break;
                    case "view":
                        InAppBrowserFeatures features = new InAppBrowserFeatures();
                        features.setEnableFav(false);
                        // A disableShare value of exactly 1 turns forwarding off; every other
                        // value leaves it on.
                        features.setEnableForward(button.getDisableShare() == 1 ? false : true);
                        features.setHideToolbar(false);
                        shareHelper.openInAppBrowser(activity, button.getUrl(), 0, features);
                        break;
                    case "click":
                        sendButtonAction(button.getName(), button.getKey());
                        break;
                    default:
                        view.toast(getString(R.string.wrong_button_type));
                        break;
                }
            }

            @Override
            public void onSendText(String text) {
                // Typed text becomes a question with tag "keyboard"; the cover and owner fields
                // carry the channel id and app id, as in every question this presenter builds.
                ArticleInfo ai = new ArticleInfo();
                ai.setCover(msgsModel.getChid());
                ai.setOwner(msgsModel.getChannelAppid());
                ai.setTitle(text);
                ai.setTag("keyboard");
                final ArrayList<Msg> msgs = msgsModel.getMsgs();
                // nextTimestamp keeps the new question dated after the last message in the list.
                ai.setCreateTime(nextTimestamp(msgs));
                sendQuestion(ai);
            }

            @Override
            public void onLocationClick() {
                sendLocation("location", "", null);
            }

            @Override
            public void onDeleteClick() {
                // With an empty selection only a toast is shown and no dialog opens.
                if (msgsModel.getSelectMsgs().size() == 0) {
                    view.toast(getString(R.string.msg_choose_none));
                } else {
                    DialogUtil.DialogCallback callback = new DialogUtil.DialogCallback() {
                        @Override
                        public void onPositive(String tag) {
                        }

                        @Override
                        public void onCancel3(String tag) {
                        }

                        // Only the confirm button (onNegative, as DialogUtil.showAlert reports
                        // it) deletes. Cancel and back leave the selection and check mode as they are.
                        @Override
                        public void onNegative(String tag) {
                            deleteSelectedMsgs();
                            exitCheckMode();
                        }
                    };
                    view.showDeleteAlert(callback);
                }
            }

            @Override
            public void onBackClick() {
                exitCheckMode();
            }

            @Override
            public void onImageClick() {
                // Gallery and camera both use tag "uploadImage" with an empty event key and album
                // title; only the image type differs.
                sendImage("uploadImage", "", OptionImageType.IMAGE, "");
            }

            @Override
            public void onCameraClick() {
                sendImage("uploadImage", "", OptionImageType.CAMERA, "");
            }
        });

        // Runs last so the QR question is inserted after the footer exists; it does nothing when
        // no qrcode extra was given.
        sendQrcodeContent();
    }

    /**
     * The loading indicator is hidden on both success and error. Success goes through
     * handleQaResponse, so the answer may either be inserted into the list or opened in the
     * browser.
     */
    public void sendQa(final ArticleInfo ai) {
        view.showLoading();
        // Raw Action1 callbacks receive Object, so each one casts to the expected type before
        // calling its typed helper.
        final Subscription subscription = qaModel.qa(ai).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((QaResponse) o);
            }

            public void onSuccess(QaResponse res) {
                view.hideLoading();
                handleQaResponse(res);
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                view.hideLoading();
                view.toast(getString(R.string.qa_fail));
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Opens the first content item's body as a URL. Before opening, that item is changed in place:
     * its title becomes the channel name and its desc a copy of its body. Favourites stay off and
     * forwarding is turned on only when share is 0. The message must have at least one content
     * item.
     */
    public void shareMsg(final Msg msg) {
        String url = msg.getContentList().get(0).getBody();
        InAppBrowserFeatures features = new InAppBrowserFeatures();
        features.setEnableFav(false);
        if (msg.getShare() == 0) {
            features.setEnableForward(true);
        }
        MsgContent msgContent = msg.getContentList().get(0);
        msgContent.setTitle(msgsModel.getChannelName());
        msgContent.setDesc(msgContent.getBody());
        msg.getContentList().set(0, msgContent);
        shareHelper.openInAppBrowserWithMsg(activity, url, 1, features, msg, 0);
    }

    /**
     * The string returned by the deep-link screen is used as the QR scan result. It is serialised
     * with the event key and device details as JSON into the question title, and the event key is
     * also put in the subtitle. Cancel sends nothing.
     */
    public void onScanCode(final String eventKey) {
        shareHelper.openDeepLink(activity, new ResultListener() {
            @Override
            public void onResult(String imageName) {
                ScanCodeData sc = new ScanCodeData();
                sc.setEventKey(eventKey);
                sc.setDeviceId(DeviceUtil.getDeviceId(activity));
                sc.setDeviceDesc(DeviceUtil.buildDevice(activity).model);
                sc.setScanType("qrcode");
                sc.setScanResult(imageName);
                ArticleInfo ai = new ArticleInfo();
                ai.setTitle(new Gson().toJson(sc));
                ai.setTag("scancode_push");
                ai.setCover(msgsModel.getChid());
                ai.setOwner(msgsModel.getChannelAppid());
                ai.setSubtitle(eventKey);
                final ArrayList<Msg> msgs = msgsModel.getMsgs();
                ai.setCreateTime(nextTimestamp(msgs));
                sendQuestion(ai);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void syncMsgs() {
        // The count is captured before syncing so the scroll lands on the position that was the
        // old end of the list.
        final int size = msgsModel.getMsgs().size();
        Subscription subscription = msgsModel.syncMsgs().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((GetMsgsResponse) o);
            }

            public void onSuccess(GetMsgsResponse res) {
                if (res.getErrcode() == 0) {
                    refreshList();
                    view.scrollToPosition(size, true);
                    // A reply of exactly 20 messages starts another sync, and a shorter one ends
                    // the chain. Example: with 35 messages, a reply of 20 scrolls to 35 and syncs
                    // again; a next reply of 7 scrolls to 55 and stops. A non-zero errcode or an
                    // error ends the chain silently.
                    if (res.getMessages().size() == 20) {
                        // has more data to sync.
                        syncMsgs();
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Pull-to-refresh reads from the database first and asks the server only when that read
     * returns nothing. stopRefresh is called on every path, successes and failures alike, so the
     * refresh indicator always ends.
     */
    @Override
    public void refreshMessages() {
        final int size = msgsModel.getMsgs().size();
        Subscription dbSubscription = msgsModel.getMsgsFromDb(true).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((ArrayList<Msg>) o);
            }

            public void onSuccess(ArrayList<Msg> arrayList) {
                if (arrayList.isEmpty()) {
                    // Read data from server.
                    Subscription subscription = msgsModel.getMsgsFromServer(true).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onSuccess((GetMsgsResponse) o);
                        }

                        public void onSuccess(GetMsgsResponse res) {
                            if (res.getErrcode() == 0) {
                                msgsModel.insertMsgs(res.getMessages(), -1);
                                view.stopRefresh();
                                refreshList();
                                // Scrolls to the number of rows gained; for example, 30 rows
                                // before and 50 after scroll to position 20.
                                view.scrollToPosition(msgsModel.getMsgs().size() - size, false);
                            } else {
                                view.stopRefresh();
                                // One specific errcode gets a not-found toast, and every other
                                // non-zero code gets the general failure toast.
                                if (res.getErrcode() == 10010101) {
                                    view.toast(getString(R.string.msg_not_found));
                                } else {
                                    view.toast(getString(R.string.msg_get_fail));
                                }
                            }
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable throwable) {
                            view.stopRefresh();
                            view.toast(getString(R.string.network_error));
                        }
                    });
                    subscriptions.add(subscription);
                } else {
                    view.stopRefresh();
                    refreshList();
                    view.scrollToPosition(msgsModel.getMsgs().size() - size, false);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                view.stopRefresh();
                view.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(dbSubscription);
    }

    @Override
    public void clearMessages() {
        // The deletion runs first so getLastMsgDate reflects what is left, and that date is then
        // pushed to the channel list.
        msgsModel.deleteMsgsInChannel();
        channelManager.setLastMsgDate(false, msgsModel.getChid(), msgsModel.getLastMsgDate());
        refreshList();
    }

    @Override
    public void onMsgItemClick(final View v, final Msg msg, final int position) {
        // Types 3 and 11 open a map of locations, and type 10 previews the first content item's
        // picture. All other types open the content item at position in the browser and update
        // that row in the view.
        if (msg.getType() == 3 || msg.getType() == 11) {
            showLocations(msg);
        } else if (msg.getType() == 10){
            shareHelper.openImagePreview(v, msg.getContentList().get(0).getPicurl());
        } else {
            openMsg(msg, position);
            view.updateMessage(msgsModel.getMsgs(), msg);
        }
    }

    /**
     * The first content item's body must be a JSON array of locations. A parse failure, a null or
     * empty array, or any entry that is null or has no name shows a toast and aborts, so the map
     * is never shown with only part of the list.
     */
    public void showLocations(Msg msg) {
        String body = msg.getContentList().get(0).getBody();
        LBSLocation[] lbsLocations;
        try {
            lbsLocations = new Gson().fromJson(body, LBSLocation[].class);
        } catch (Exception ex) {
            ex.printStackTrace();
            view.toast(getString(R.string.lbs_msg_locations_error));
            return;
        }

        if (lbsLocations == null || lbsLocations.length == 0) {
            view.toast(getString(R.string.lbs_msg_locations_empty));
            return;
        }

        ArrayList<ShowLocationItem> slItems = new ArrayList<>();
        for (LBSLocation location : lbsLocations) {
            if (location == null || TextUtils.isEmpty(location.getName())) {
                view.toast(getString(R.string.lbs_msg_locations_error));
                return;
            }

            final ShowLocationItem slItem = new ShowLocationItem();
            slItem.setName(location.getName());
            slItem.setLongitude(location.getLongitude());
            slItem.setLatitude(location.getLatitude());
            slItem.setAdr(location.getFullAddress());

            final ShowLocationDetailItem slDetailItem = new ShowLocationDetailItem();
            slDetailItem.setTel(location.getTel());
            slDetailItem.setEmail(location.getEmail());
            slDetailItem.setUrl(location.getDetailUrl());
            slDetailItem.setRemark(location.getDetail());
            slItem.setDetail(slDetailItem);

            slItems.add(slItem);
        }
        qaModel.showLocationsOnMap(slItems);
    }

    private void openMsg(Msg msg, int position) {
        // Here position indexes the message's content list, not a row in the message list.
        String url = msg.getContentList().get(position).getBody();
        InAppBrowserFeatures features = new InAppBrowserFeatures();
        // Unlike openMsgView, favourites are enabled, and msgsModel.openMsg is called before the
        // browser opens.
        features.enableFav = true;
        if (msg.getShare() == 0) {
            features.enableForward = true;
        }
        msgsModel.openMsg(msg);
        shareHelper.openInAppBrowserWithMsg(activity, url, 1, features, msg, position);
    }

    @Override
    public void onMsgButtonClick(final Msg msg, final int position) {
        // Show Msg item menu.
        view.showMsgMenu(msg, new MsgListDelegate.MenuCallback() {
            @Override
            public void onMenuItemSelected(String text) {
                // Labels are matched exactly. In order they collect, copy, start speech, stop
                // speech, open the share dialog, delete, or enter check mode; any other label does
                // nothing.
                switch (text) {
                    case "收藏":
                        collectMsg(msg);
                        break;
                    case "复制":
                        if (msgsModel.copy(activity, msg, position)) {
                            view.toast(getString(R.string.copy_ok));
                        } else {
                            view.toast(getString(R.string.copy_fail));
                        }
                        break;
                    case "朗读":
                        copyMsg(msg, position);
                        break;
                    case "停止":
                        stopRead();
                        break;
                    case "分享":
                        view.showShareDialog(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clicked view's tag must hold an Integer share type, which is
                                // unboxed here.
                                int code = (int) v.getTag();
                                shareToChannel(msg, position, code);
                            }
                        });
                        break;
                    case "删除":
                        deleteMsg(msg);
                        break;
                    case "更多操作":
                        enterCheckMode();
                        break;
                }
            }
        });
    }

    /**
     * The channel name falls back to empty when the channel is not found. Share type 0 is reported
     * as send type 1, and every other share type as 2. Each outcome of the share (triggered,
     * success, error) is reported through sendMsgAction with the same single-message list.
     */
    private void shareToChannel(Msg msg, int position, final int shareType) {
        ChannelItem ci = ChannelListManager.getInstance(activity).findChannel(msg.getChid());
        String chName = ci != null ? ci.getName() : "";

        final ArrayList<Msg> msgs = new ArrayList<>();
        msgs.add(msg);
        final int sendType = shareType == 0 ? 1 : 2;
        final String channelName = chName;
        msgsModel.shareFromMsg(activity, msg.getContentList().get(position), shareType, new ResultCallback() {
            @Override
            public void success(String msg) {
                msgsModel.sendMsgAction(sendType, msgs, channelName, "msg", "success");
            }

            @Override
            public void error(String msg) {
                // An error whose message equals the one fixed string is reported as "cancel" with
                // no toast; any other error is shown to the user and reported as "fail".
                String eventType = "cancel";
                if (!"分享用户撤销".equals(msg)) {
                    view.toast(msg);
                    eventType = "fail";
                }
                msgsModel.sendMsgAction(sendType, msgs, channelName, "msg", eventType);
            }

            @Override
            public void triggered() {
                msgsModel.sendMsgAction(sendType, msgs, channelName, "msg", "triggered");
            }
        });
    }

    @Override
    public void retryMessage(Msg msg) {
        // The status and progress are reset and saved, and the list is redrawn before the resend,
        // so the row shows a restarted upload right away.
        msg.setStatus(1);
        msg.setUploadProgress(0);
        msgsModel.setUploadStatus(msg);
        refreshList();
        qaModel.reSendImage(msg);
    }

    @Override
    public void loadMoreMessages() {
        // Despite the method name, this only opens the user info screen through NavigationHelper.
        shareHelper.openUserInfo();
    }

    @Override
    public void onInputClick() {
        // Opens the settings screen for the current channel id.
        shareHelper.openMsgSetting(msgsModel.getChid());
    }

    @Override
    public void handleActivityResult(Msg msg, String content) {
        view.showLoading();
        // The loading indicator is hidden on both outcomes. The list is redrawn only when errcode
        // is 0; any other errcode or an error shows the failure toast.
        Subscription subscription = msgsModel.reply(msg, content).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((ApiResponse) o);
            }

            public void onSuccess(ApiResponse result) {
                view.hideLoading();
                if (result.getErrcode() == 0) {
                    refreshList();
                    view.toast(getString(R.string.reply_ok));
                } else {
                    view.toast(getString(R.string.reply_fail));
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                view.hideLoading();
                view.toast(getString(R.string.reply_fail));
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void deleteMessage(Msg msg) {
        // Opens the reply screen with the message and its existing reply content.
        shareHelper.openMsgReply(activity, msg, msg.getReplyContent());
    }

    /**
     * Back is consumed in steps: it first closes an open footer panel, then leaves check mode.
     * Only when neither applies does it return false, so the caller runs the default back
     * handling.
     */
    @Override
    public boolean handleBackPressed() {
        boolean handled = true;
        if (!view.hideFooterIfShown()) {
            if (msgsModel.isCheckMode()) {
                exitCheckMode();
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public void addPayloadMessages(ArrayList<Msg> payloadMsgs) {
        // insertMsgs returns the messages it actually added, and only those are marked read.
        final ArrayList<Msg> arrivedMsgs = msgsModel.insertMsgs(payloadMsgs, 1);
        // Mark as read.
        msgsModel.readMsgs(arrivedMsgs);

        // The scroll position is read before refreshList changes the list, so auto-scrolling
        // happens only when the user was already at the bottom before the new rows arrived.
        final boolean atBottom = view.isAtBottom();
        refreshList();
        if (atBottom) {
            view.scrollToBottom(true);
        }
    }

    @Override
    public void updateUploadProgress(String msgId, int current) {
        Msg tmp = null;
        // The scan does not stop at the first match, so the last message with that id wins. Every
        // message must have a non-null id, since equals is called on it. When no message matches,
        // nothing is refreshed.
        for (Msg msg : msgsModel.getMsgs()) {
            if (msg.id.equals(msgId)) {
                tmp = msg;
            }
        }
        if (tmp != null) {
            tmp.setUploadProgress(current);
            refreshList();
        }
    }

    @Override
    public void addUploadedQuestion(ArrayList<Msg> msgs) {
        // Uploaded questions and answers below both append with flag 1 and always scroll to the
        // bottom, whatever the user's position.
        msgsModel.insertMsgs(msgs, 1);
        refreshList();
        view.scrollToBottom(true);
    }

    @Override
    public void addAnswerMessages(ArrayList<Msg> answerMsgs) {
        msgsModel.insertMsgs(answerMsgs, 1);
        refreshList();
        view.scrollToBottom(true);
    }

    @Override
    public void updateMsgStatus(String msgId, int newStatus) {
        Msg tmp = null;
        // Same last-match search as updateUploadProgress. The new status is also saved through
        // setUploadStatus, so it outlives this list.
        for (Msg msg : msgsModel.getMsgs()) {
            if (msg.id.equals(msgId)) {
                tmp = msg;
            }
        }
        if (tmp != null) {
            tmp.setStatus(newStatus);
            msgsModel.setUploadStatus(tmp);
            refreshList();
        }
    }

    @Override
    public void openMsgView(Msg msg) {
        // Same steps as shareMsg: the first content item gets the channel name as its title and a
        // copy of its body as its desc before it opens with favourites off.
        String url = msg.getContentList().get(0).getBody();
        InAppBrowserFeatures features = new InAppBrowserFeatures();
        features.setEnableFav(false);
        if (msg.getShare() == 0) {
            features.setEnableForward(true);
        }
        MsgContent msgContent = msg.getContentList().get(0);
        msgContent.setTitle(msgsModel.getChannelName());
        msgContent.setDesc(msgContent.body);
        msg.getContentList().set(0, msgContent);
        shareHelper.openInAppBrowserWithMsg(activity, url, 1, features, msg, 0);
    }

    @Override
    public void onAvatarChanged() {
        refreshList();
    }

    @Override
    public void onDestroyPresenter() {
        // Cancelling first stops pending callbacks from touching the view after it is gone; the
        // channel list is then told to refresh this channel.
        subscriptions.unsubscribe();
        ChannelFragment.notifyChannelRefresh(activity, msgsModel.getChid());
    }

    private void loadMsgsFromDb() {
        Subscription subscription = msgsModel.getMsgsFromDb(false).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((ArrayList<Msg>) o);
            }

            // With stored rows, the list is shown at the bottom without animation. The sync stamp
            // is initialised before syncMsgs so the sync starts from it, and unread stored rows
            // are marked read. An empty database falls through to the server, and a database error
            // is ignored.
            public void onSuccess(ArrayList<Msg> arrayList) {
                if (!arrayList.isEmpty()) {
                    refreshList();
                    view.scrollToBottom(false);
                    msgsModel.initMsgSyncStamp();
                    // Sync messages.
                    syncMsgs();
                    markMsgsRead(arrayList);
                } else {
                    fetchMsgsFromServer();
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
            }
        });
        subscriptions.add(subscription);
    }

    private void loadMsgsToTarget() {
        Subscription subscription = msgsModel.getMsgsToTargetFromDb(msgId, msgDate).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((ArrayList<Msg>) o);
            }

            // The list is shown and scrolled to the top whatever rows came back, and then a sync
            // starts.
            public void onSuccess(ArrayList<Msg> arrayList) {
                refreshList();
                view.scrollToTop();
                // Sync messages.
                syncMsgs();
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
            }
        });
        subscriptions.add(subscription);
    }

    private void fetchMsgsFromServer() {
        Subscription subscription = msgsModel.getMsgsFromServer(false).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((GetMsgsResponse) o);
            }

            // Rows are inserted only when errcode is 0 and the reply is not empty. A non-zero
            // errcode is silent, and only an error shows the network toast.
            public void onSuccess(GetMsgsResponse res) {
                if (res.getErrcode() == 0) {
                    ArrayList<Msg> serverMsgs = res.getMessages();
                    if (serverMsgs.size() > 0) {
                        msgsModel.insertMsgs(serverMsgs, 1);
                        refreshList();
                        view.scrollToBottom(false);
                        markMsgsRead(serverMsgs);
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                view.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Only messages with status below 2 are sent to readMsgs, and the call is skipped when there
     * are none. Example: statuses 0, 1, 2 and 3 send two messages.
     */
    private void markMsgsRead(ArrayList<Msg> msgs) {
        ArrayList<Msg> unreadMsgs = new ArrayList<>();
        for (Msg msg : msgs) {
            if (msg.status < 2) {
                unreadMsgs.add(msg);
            }
        }
        if (unreadMsgs.size() > 0) {
            msgsModel.readMsgs(unreadMsgs);
        }
    }

    /**
     * The button key becomes the title and its name the subtitle and remark. This goes straight to
     * sendQa without sendQuestion, so no local question row is inserted before the answer.
     */
    private void sendButtonAction(String name, String key) {
        ArticleInfo ai = new ArticleInfo();
        ai.setCover(msgsModel.getChid());
        ai.setOwner(msgsModel.getChannelAppid());
        ai.setTitle(key);
        ai.setTag("button");
        ai.setSubtitle(name);
        final ArrayList<Msg> msgs = msgsModel.getMsgs();
        ai.setCreateTime(nextTimestamp(msgs));
        ai.setRemark(name);
        sendQa(ai);
    }

    private void sendAction(final String tag, String eventKey, String albumTitle) {
        // A null image type sets these menu-driven uploads apart from the gallery and camera
        // footer actions.
        sendImage(tag, eventKey, null, albumTitle);
    }

    /**
     * This clears the assistant's exited-to-background flag before sending.
     */
    private void sendImage(final String tag, String eventKey, OptionImageType type, final String albumTitle) {
        AssistantExitState.getInstance().setExitedToBackground(false);
        // qaModel asks this callback to build the question row for an upload. The row is inserted
        // on the calling thread, but the redraw is posted to the UI thread. generateQuestion must
        // return at least one message, because the first one is handed back to qaModel.
        qaModel.sendImage(msgsModel.getChid(), tag, eventKey, type, albumTitle, new ImageSendManager.SendCallback() {
            @Override
            public Msg createMsg(String title, String tag, String eventKey, UploadTask task, String albumTitle) {
                ArticleInfo ai = new ArticleInfo();
                ai.setCover(msgsModel.getChid());
                ai.setOwner(msgsModel.getChannelAppid());
                ai.setTitle(title);
                ai.setTag(tag);
                ai.setSubtitle(eventKey);
                final ArrayList<Msg> msgs = msgsModel.getMsgs();
                ai.setCreateTime(nextTimestamp(msgs));
                ai.setRemark(albumTitle);

                final ArrayList<Msg> newMsgs = qaModel.generateQuestion(ai);
                msgsModel.insertMsgs(newMsgs, 1);
                // Display send message immediately.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                        view.scrollToBottom(true);
                    }
                });
                return newMsgs.get(0);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void sendLocation(final String type, final String eventKey, Button menuBtn) {
        qaModel.sendLocation(type, menuBtn, eventKey, new LocationListener() {
            @Override
            public void onSuccess(final LBSLocation location) {
                // The title JSON carries the coordinates, scale, label, event key and device
                // details, and the markers array holds one entry with the same point. A
                // JSONException is printed and the send continues with whatever was filled before
                // it.
                final JSONObject retObj = new JSONObject();
                final JSONArray markers = new JSONArray();
                try {
                    retObj.put("latitude", location.getLatitude());
                    retObj.put("longitude", location.getLongitude());
                    retObj.put("scale", location.getScale());
                    retObj.put("label", location.getName());
                    retObj.put("eventKey", eventKey);
                    retObj.put("deviceId", DeviceUtil.getDeviceId(activity));
                    retObj.put("deviceDesc", qaModel.getDeviceModel());
                    markers.put(new JSONObject() {
                        {
                            put("latitude", location.getLatitude());
                            put("longitude", location.getLongitude());
                            put("name", activity.getString(R.string.lbs_selected_location_name));
                            put("adr", location.getName());
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                msgsModel.setLastSendLocation(location);

                String title = retObj.toString();
                // Builds a static map URL for this single location; the 11 is passed through
                // unchanged.
                String summary = MessageUtil.buildStaticMapUrl(new ArrayList<LBSLocation>() {
                    {
                        add(location);
                    }
                }, 11);
                String author = markers.toString();

                final ArticleInfo ai = new ArticleInfo();
                ai.setCover(msgsModel.getChid());
                ai.setOwner(msgsModel.getChannelAppid());
                ai.setTitle(title);
                ai.setTag(type);
                // The subtitle uses the location name, or the default selected-location string
                // when the name is empty.
                if (!TextUtils.isEmpty(location.getName())) {
                    ai.setSubtitle(location.getName());
                } else {
                    ai.setSubtitle(activity.getString(R.string.lbs_selected_location_name));
                }
                // summary receives the markers JSON and author the static map URL.
                ai.setSummary(author);
                ai.setAuthor(summary);
                final ArrayList<Msg> msgs = msgsModel.getMsgs();
                ai.setCreateTime(nextTimestamp(msgs));
                sendQuestion(ai);
            }

            @Override
            public void onFail(String reason) {
                view.toast(getString(R.string.lbs_select_location_fail));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void deleteSelectedMsgs() {
        Subscription subscription = msgsModel.deleteSelectMsgs().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((ApiResponse) o);
            }

            public void onSuccess(ApiResponse result) {
                // Only errcode 0 redraws the list and resets the channel's last message date; any
                // other errcode just shows a failure toast.
                if (result.getErrcode() == 0) {
                    refreshList();
                    view.toast(getString(R.string.msg_del_ok));
                    // Reset channel last-message-date here.
                    channelManager.setLastMsgDate(false, msgsModel.getChid(), msgsModel.getLastMsgDate());
                } else {
                    view.toast(getString(R.string.msg_del_fail));
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                view.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    private void sendWifiInfo(String name, String key) {
        // Get wifi information.
        final WifiIds wifiIds = AttendanceUtils.getCurrentWifi(activity);
        // With no current Wi-Fi, only a toast is shown and no request is sent.
        if (wifiIds == null) {
            view.toast(getString(R.string.wifi_not_connected));
            return;
        }
        // The timestamp comes from nextTimestamp like the other questions. The reply goes through
        // handleQaResponse, but no loading indicator is shown for this request.
        Subscription subscription = qaModel.sendWifiInfo(wifiIds, msgsModel.getChid(),
                msgsModel.getChannelAppid(), key, nextTimestamp(msgsModel.getMsgs()), name)
                .subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((QaResponse) o);
            }

            public void onSuccess(QaResponse res) {
                handleQaResponse(res);
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                view.toast(getString(R.string.qa_fail));
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * The question row is inserted and shown before the request goes out, so the user sees the
     * question before any answer arrives.
     */
    private void sendQuestion(ArticleInfo ai) {
        final ArrayList<Msg> newMsgs = qaModel.generateQuestion(ai);
        msgsModel.insertMsgs(newMsgs, 1);
        refreshList();
        view.scrollToBottom(true);
        sendQa(ai);
    }

    /**
     * Returns whichever is later: the current time, or the last message's date plus one. Example:
     * last date 1000 and now 900 give 1001; last date 1000 and now 2000 give 2000. An empty list
     * gives now.
     */
    private Long nextTimestamp(ArrayList<Msg> msgs) {
        Long now = System.currentTimeMillis();
        final int size = msgs.size();
        if (size > 0) {
            Long last = msgs.get(size - 1).date + 1;
            return Math.max(last, now);
        } else {
            return now;
        }
    }

    /**
     * When errcode is 0 and the answer list is non-empty, a type-4 first message is opened through
     * shareMsg, and nothing is inserted. Otherwise all answers are inserted and shown. A null or
     * empty list does nothing, and a non-zero errcode shows a toast.
     */
    private void handleQaResponse(QaResponse res) {
        if (res.getErrcode() == 0) {
            final ArrayList<Msg> answerMsgs = res.getMessages();
            if (answerMsgs != null && !answerMsgs.isEmpty()) {
                if (isQaMsg(answerMsgs.get(0))) {
                    shareMsg(answerMsgs.get(0));
                } else {
                    msgsModel.insertMsgs(res.getMessages(), 1);
                    refreshList();
                    view.scrollToBottom(true);
                }
            }
        } else {
            view.toast(getString(R.string.qa_fail));
        }
    }

    private boolean isQaMsg(Msg msg) {
        return msg.getType() == 4;
    }

    private void sendQrcodeContent() {
        if (qrCode != null) {
            ArticleInfo ai = new ArticleInfo();
            // The QR JSON supplies the question, which becomes the title, and the desc, which
            // becomes the subtitle. The timestamp is the raw current time rather than
            // nextTimestamp. qrCode is not cleared here, so each loadMessages call sends it again.
            QrcodeContent qc = (new Gson()).fromJson(qrCode, QrcodeContent.class);
            ai.setSubtitle(qc.getDesc());
            ai.setTitle(qc.getQuestion());
            ai.setTag("qrcode");
            ai.setCover(msgsModel.getChid());
            ai.setOwner(msgsModel.getChannelAppid());
            ai.setCreateTime(Long.valueOf(System.currentTimeMillis()));

            sendQuestion(ai);
        }
    }

    private void copyMsg(Msg msg, int position) {
        // Title and desc at position are joined, and HTML is stripped before the text goes to SpeechHelper.
        String text = msg.getContentList().get(position).getTitle() + ", "
                + msg.getContentList().get(position).getDesc() + "。";
        // The speaking id is set before speech starts, and the read event is reported once speech
        // has been requested.
        SpeechHelper.setSpeakingId(msg.getId());
        SpeechHelper.speak(activity, RainbowUtil.fromHtml(text).toString());
        reportReadEvent(msg);
    }

    private void stopRead() {
        SpeechHelper.stop();
    }

    private void reportReadEvent(final Msg msg) {
        // The event always describes content item 0, whichever position was spoken. If building
        // the JSON throws, "msg" and "mid" are left out, but the event is still sent.
        HashMap<String, Object> properties = new HashMap<>();
        try {
            JSONObject json = new JSONObject();
            json.put("title", msg.content.get(0).title);
            json.put("type", msg.type);
            json.put("url", msg.content.get(0).body);
            json.put("chid", msgsModel.getChid());
            json.put("chname", msgsModel.getChannelName());
            properties.put("msg", json.toString());
            properties.put("mid", msg.id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SpiderManager.onEvent("ReadMsg", properties);
    }

    private void collectMsg(Msg msg) {
        Subscription subscription = msgsModel.collectMsg(msg).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((CreateFavResponse) o);
            }

            public void onSuccess(CreateFavResponse res) {
                // One specific errcode gets its own toast, separate from success and plain
                // failure.
                if (res.getErrcode() == 0) {
                    view.toast(getString(R.string.fav_ok));
                } else if (res.getErrcode() == 10010103) {
                    view.toast(getString(R.string.fav_store_local));
                } else {
                    view.toast(getString(R.string.fav_fail));
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                view.toast(getString(R.string.fav_fail));
            }
        });
        subscriptions.add(subscription);
    }

    private void deleteMsg(final Msg msg) {
        // A single message is wrapped in a list for deleteMsgs. On success the list is redrawn and
        // the channel's last message date is reset. Both a non-zero errcode and an error show the
        // deletion-failed toast.
        final ArrayList<Msg> msgs = new ArrayList<>();
        msgs.add(msg);
        Subscription subscription = msgsModel.deleteMsgs(msgs).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSuccess((ApiResponse) o);
            }

            public void onSuccess(ApiResponse result) {
                if (result.getErrcode() == 0) {
                    refreshList();
                    channelManager.setLastMsgDate(false, msgsModel.getChid(), msgsModel.getLastMsgDate());
                    view.toast(getString(R.string.msg_del_ok));
                }
                else {
                    view.toast(getString(R.string.msg_del_fail));
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                view.toast(getString(R.string.msg_del_fail));
            }
        });
        subscriptions.add(subscription);
    }

    private void enterCheckMode() {
        // The model flag is set before refreshList so the rows redraw in the new mode;
        // exitCheckMode keeps the same order.
        msgsModel.checkMode(true);
        view.showMoreActions();
        refreshList();
    }

    private void exitCheckMode() {
        msgsModel.checkMode(false);
        view.hideMoreActions();
        refreshList();
    }

    /**
     * Every change to msgsModel's list reaches the screen only through this call, which hands the
     * model's current list to the view.
     */
    private void refreshList() {
        view.setMessages(msgsModel.getMsgs());
    }

    private String getString(int id) {
        return activity.getString(id);
    }
}
