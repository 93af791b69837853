/*
 * Runs a chat message's upload through the image send manager on a background worker, then sends
 * the upload result through the Qa model and records the message's status either way. startUpload
 * writes the message and upload task as JSON into an intent, and onHandleIntent decodes them. On
 * upload success, uploadQa submits an ArticleInfo built from the result. Upload failure, a reply
 * that is not OK, and a stream error all end in markFailed; only an OK reply ends in markSent.
 */
package com.telnevio.rainbow.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.ArticleInfo;
import android.support.v7.ImageSendManager;
import android.support.v7.UploadTask;
import rx.functions.Action1;
import android.support.v7.ChannelStore;
import android.support.v7.UserSession;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.network.response.QaResponse;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.model.QaModel;
import com.telnevio.rainbow.main.features.msglist.model.QaModelImpl;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgListService extends IntentService {

    private static final String ACTION_UPLOAD = "msglistservice.action.UPLOAD";
    
    private static final String EXTRA_MSG = "msglistservice.extra.MSG";
    private static final String EXTRA_STUFF = "msglistservice.extra.STUFF";

    /**
     * Static so the static startUpload can serialize before any service instance exists; getGson
     * creates it lazily and onCreate replaces it.
     */
    private static Gson gson;

    private Context context;
    private UserSession userManager;
    private ChannelStore messageStore;
    private QaModel qaModel;

    public MsgListService() { super("MsgListService"); }

    public static void startUpload(Context context, Msg msg, UploadTask stuff) {
        Intent intent = new Intent(context, MsgListService.class);
        intent.setAction(ACTION_UPLOAD);
        // Msg and UploadTask travel as JSON strings so they fit in Intent extras without being
        // Parcelable.
        intent.putExtra(EXTRA_MSG, getGson().toJson(msg));
        intent.putExtra(EXTRA_STUFF, getGson().toJson(stuff));
        context.startService(intent);
    }

    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    @Override public void onCreate() {
        super.onCreate();
        // onCreate always runs before onHandleIntent, so every handler and callback below can rely
        // on these fields.
        context = this;
        gson = new Gson();
        userManager = UserSession.getInstance();
        messageStore = ChannelStore.getInstance(this);
        qaModel = new QaModelImpl(this);
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time; actions other than
     * upload are ignored.
     */
    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            switch (action) {
                case ACTION_UPLOAD:
                    handleUpload(extras);
                    break;
            }
        }
    }

    private void handleUpload(Bundle extras) {
        // Both extras must be present; otherwise the intent is dropped without changing the
        // message status.
        if (extras != null && extras.containsKey(EXTRA_MSG) && extras.containsKey(EXTRA_STUFF)) {
            final UploadTask stuff = getGson().fromJson(extras.getString(EXTRA_STUFF), UploadTask.class);
            final Msg msg = getGson().fromJson(extras.getString(EXTRA_MSG), Msg.class);

            ImageSendManager manager = ImageSendManager.getInstance(this.context.getApplicationContext());

            manager.uploadMessage(stuff, msg, new ImageSendManager.SendResultCallback() {

                @Override
                public void onSuccess(UploadTask uploadResult) {
                    // The upload result is packed as JSON into the article title: stuffId, the
                    // hash under the key md5, and eventKey only when it is non-empty.
                    HashMap<String, Object> ext = new HashMap<>();
                    ext.put("stuffId", uploadResult.stuffId);
                    ext.put("md5", uploadResult.hash);
                    if (!uploadResult.eventKey.isEmpty()) {
                        ext.put("eventKey", uploadResult.eventKey);
                    }
                    ArrayList<MsgContent> contentList = msg.getContentList();
                    // The remark is the body of the first content entry, or an empty string when
                    // the list is empty or its first entry is null.
                    String remark = contentList.size() > 0 && contentList.get(0) != null ?
                            contentList.get(0).body : "";
                    ArticleInfo articleInfo = new ArticleInfo();
                    articleInfo.setTitle(getGson().toJson(ext));
                    articleInfo.setTag(uploadResult.altname);
                    articleInfo.setCover(uploadResult.chid);
                    articleInfo.setRemark(remark);
                    Long currentTime = RainbowUtil.getCurrentTimeMillis();
                    // Keeps the creation time at least one second after the message date: date
                    // 5,000 with clock 4,500 gives 6,000, while clock 9,000 gives 9,000.
                    articleInfo.setCreateTime(Math.max(msg.date + 1000L, currentTime));
                    uploadQa(articleInfo, msg);
                }

                @Override
                public void onFailure(String error) {
                    markFailed(msg);
                }
            });
        }
    }

    private void uploadQa(final ArticleInfo articleInfo, final Msg msg) {
        qaModel.qa(articleInfo).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleResponse((QaResponse) o);
            }

            public void handleResponse(QaResponse response) {
                // Returned messages are handled before the status decision and whatever isOK says.
                handleQaResponse(response);
                if (response.isOK()) {
                    markSent(msg);
                }
                else {
                    markFailed(msg);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable error) {
                showQaFailure();
                markFailed(msg);
            }
        });
    }

    private void handleQaResponse(QaResponse response) {
        // With errcode 0, each returned message goes to the list screen, type 4 as an open-view
        // message and any other type as an answer, and then the whole batch is saved under the
        // current user's uid. A null or empty list does nothing, and any other errcode only shows
        // a toast.
        if (response.getErrcode() == 0) {
            ArrayList<Msg> messages = response.getMessages();
            if (messages != null && !messages.isEmpty()) {
                for (Msg msg : messages) {
                    if (isTypeFourMessage(msg)) {
                        MsgListActivity.sendOpenViewMsg(context, msg);
                    }
                    else {
                        MsgListActivity.sendAnswerSuccess(context, msg);
                    }
                }
                messageStore.saveMessages(userManager.getUid(), messages);
            }
        }
        else {
            ToastUtil.showToast(context, getString(R.string.qa_fail));
        }
    }

    private void showQaFailure() {
        ToastUtil.showToast(context, getString(R.string.qa_fail));
    }

    private boolean isTypeFourMessage(Msg message) {
        return message.getType() == 4;
    }

    /**
     * Sent and failed differ only in the status value, 8 here and 7 in markFailed; the store is
     * updated under the message's own uid and chid before the screen is told.
     */
    private void markSent(Msg msg) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(msg.getId());
        messageStore.updateMessageStatus(msg.uid, msg.chid, ids, 8);
        MsgListActivity.sendMsgStatusUpdate(context, msg.id, 8);
    }

    private void markFailed(Msg msg) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(msg.getId());
        messageStore.updateMessageStatus(msg.uid, msg.chid, ids, 7);
        MsgListActivity.sendMsgStatusUpdate(context, msg.id, 7);
    }
}
