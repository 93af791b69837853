/*
 * Contract that the message-list activity drives. On create the activity calls initialize and then
 * loadMessages, on each new intent it calls handleIntent and then loadMessages, and on destroy it
 * calls onDestroyPresenter. The add, update, clear and openMsgView methods are fed by local
 * broadcasts. handleBackPressed returns true when the presenter has consumed the back press.
 */
package com.telnevio.rainbow.main.features.msglist.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telnevio.rainbow.common.model.Msg;

import java.util.ArrayList;

public interface MsgListPresenter {
    void initialize();
    void onDestroyPresenter();

    void handleIntent(Context context, Intent intent);
    boolean handleBackPressed();

    void handleActivityResult(Msg msg, String selectValue);
    void onAvatarChanged();

    void onInputClick();
    void loadMessages();
    void loadMoreMessages();
    void refreshMessages();
    void clearMessages();

    void retryMessage(Msg msg);
    void deleteMessage(Msg msg);
    void addPayloadMessages(ArrayList<Msg> messages);
    void addUploadedQuestion(ArrayList<Msg> uploadQuestions);
    void addAnswerMessages(ArrayList<Msg> answers);
    void updateMsgStatus(String mid, int status);
    void updateUploadProgress(String mid, int progress);
    void openMsgView(Msg msg);

    void onMsgButtonClick(Msg msg, int clickPos);
    void onMsgItemClick(View v, Msg msg, int clickPos);
}
