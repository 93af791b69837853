/*
 * Hosts the message list screen and forwards every event to a MsgListPresenter: view clicks,
 * refresh and adapter callbacks, back presses, activity results and local broadcasts. The static
 * send helpers post LocalBroadcastManager intents, with messages carried as Gson JSON. The
 * receiver registered in onCreate turns those intents back into presenter calls such as
 * updateUploadProgress or addAnswerMessages. The presenter is created inside initMsgReceiver, so
 * that call must come before presenter.initialize. The receiver is unregistered in onDestroy, and
 * while the activity is resumed it is registered with PushManager as the active message-list page.
 */
package com.telnevio.rainbow.main.features.msglist.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import com.telnevio.rainbow.common.base.BasePresenterActivity;
import com.telnevio.rainbow.main.R;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.telnevio.rainbow.android.pushservice.PushManager;
import com.telnevio.rainbow.common.base.AppConfig;
import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.main.features.msglist.view.MsgListDelegate;

import java.util.ArrayList;

public class MsgListActivity extends BasePresenterActivity<MsgListDelegate> {
    private MsgListPresenter presenter;

    /**
     * Dispatches each registered action to its handler. LocalBroadcastManager delivers only
     * broadcasts sent inside this process. Each handler checks the bundle for its extras and does
     * nothing when they are missing.
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                switch (action) {
                    case "msglistactivity.action.MSG_LIST_ADD_MSG1":
                        handlePayload(bundle);
                        break;
                    case "msglistactivity.action.ADD_UPLOAD_QUESTION_SUCCESS1":
                        handleUploadQuestionSuccess(bundle);
                        break;
                    case "msglistactivity.action.ADD_ANSWER_SUCCESS1":
                        handleAnswerSuccess(bundle);
                        break;
                    case "msglistactivity.action.UPDATE_MSG1":
                        handleMsgStatusUpdate(bundle);
                        break;
                    case "msglistactivity.action.UPLOAD_PROGRESS1":
                        handleUploadProgress(bundle);
                        break;
                    case "msglistactivity.action.CLEAR_MSGS":
                        handleClearMsgs();
                        break;
                    case "userinfoservice.action.user_avatar_change":
                        handleAvatarChange();
                        break;
                    case "msglistactivity.action.OPEN_VIEW_MSG1":
                        handleOpenViewMsg(bundle);
                        break;
                }
            }
        }
    };

    /**
     * Each helper uses the action and extra keys its handler reads, so changing a key here means
     * changing the matching handler too.
     */
    public static void sendUploadProgress(Context context, String mid, int progress) {
        Intent intent = new Intent();
        intent.setAction("msglistactivity.action.UPLOAD_PROGRESS1");
        intent.putExtra("msglistactivity.extra.MID", mid);
        intent.putExtra("msglistactivity.extra.PROGRESS", progress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendAnswerSuccess(Context context, Msg msg) {
        Intent intent = new Intent();
        intent.setAction("msglistactivity.action.ADD_ANSWER_SUCCESS1");
        // The message travels as Gson JSON and the handler parses it into a new Msg, so the
        // receiver works on a copy rather than this object.
        intent.putExtra("msglistactivity.extra.MSG", new Gson().toJson(msg));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendMsgStatusUpdate(Context context, String mid, Integer status) {
        Intent intent = new Intent();
        intent.setAction("msglistactivity.action.UPDATE_MSG1");
        intent.putExtra("msglistactivity.extra.MID", mid);
        intent.putExtra("msglistactivity.extra.STATUS", status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendOpenViewMsg(Context context, Msg msg) {
        Intent intent = new Intent();
        intent.setAction("msglistactivity.action.OPEN_VIEW_MSG1");
        intent.putExtra("msglistactivity.extra.MSG", new Gson().toJson(msg));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendClearMsgs(Context context) {
        Intent intent = new Intent();
        intent.setAction("msglistactivity.action.CLEAR_MSGS");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before any view is inflated, so the font size theme is applied ahead
        // of super.onCreate.
        applyFontSizeTheme();

        super.onCreate(savedInstanceState);

        // This call also creates the presenter, so it has to come before the presenter calls
        // below.
        initMsgReceiver();

        presenter.initialize();
        presenter.loadMessages();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity receives the new intent here and reloads, since onCreate does not run
        // again.
        presenter.handleIntent(this, intent);

        presenter.loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register active page
        PushManager.getInstance().setActivePage(this, PushManager.ActivePage.MSG_LIST.toString());
    }

    @Override
    protected void onStop() {
        super.onStop();

        RainbowApplication.getInstance().setExiting(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with setActivePage in onResume, so the page counts as active only while the
        // activity is resumed.
        PushManager.getInstance().clearActivePage(this, PushManager.ActivePage.MSG_LIST.toString());
    }

    private void initMsgReceiver() {
        // Every other presenter call in this class depends on this assignment.
        presenter = new MsgListPresenterImpl(this, viewDelegate);

        IntentFilter filter = new IntentFilter();
        filter.addAction("msglistactivity.action.MSG_LIST_ADD_MSG1");
        filter.addAction("msglistactivity.action.ADD_UPLOAD_QUESTION_SUCCESS1");
        filter.addAction("msglistactivity.action.ADD_ANSWER_SUCCESS1");
        filter.addAction("msglistactivity.action.UPLOAD_PROGRESS1");
        filter.addAction("msglistactivity.action.CLEAR_MSGS");
        filter.addAction("msglistactivity.action.UPDATE_MSG1");
        filter.addAction("msglistactivity.action.OPEN_VIEW_MSG1");
        // Avatar changes use a different action prefix but share the same receiver.
        filter.addAction("userinfoservice.action.user_avatar_change");

        LocalBroadcastManager.getInstance(this).registerReceiver(msgReceiver, filter);
    }

    @Override
    protected void bindEventListener() {
        // The listeners read the presenter field when an event fires, not when they are bound.
        viewDelegate.setRightMenu(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onInputClick();
            }
        });

        viewDelegate.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshMessages();
            }
        });

        MsgListAdapter adapter = new MsgListAdapter(this, new MsgListAdapter.MsgActionListener() {
            @Override
            public void onItemClick(View view, Msg msg, int type) {
                presenter.onMsgItemClick(view, msg, type);
            }

            @Override
            public void onItemAction(Msg msg, int pos) {
                presenter.onMsgButtonClick(msg, pos);
            }

            @Override
            public void onItemLongClick(Msg msg) {
                presenter.deleteMessage(msg);
            }

            @Override
            public void onBlankClick() {
                // A click on a blank area is what triggers loading older messages.
                presenter.loadMoreMessages();
            }

            @Override
            public void onItemDelete(Msg msg) {
                presenter.retryMessage(msg);
            }
        });

        viewDelegate.setAdapter(adapter);
    }

    @Override
    protected Class<MsgListDelegate> getDelegateClass() {
        return MsgListDelegate.class;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        viewDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 6 is handled here, and only with RESULT_OK plus non-empty msg JSON and
        // value extras; otherwise the result is dropped. Other request codes go to the base class.
        switch (requestCode) {
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    String msgJson = data.getStringExtra("msg");
                    String key = data.getStringExtra("value");

                    if (!TextUtils.isEmpty(msgJson) && !TextUtils.isEmpty(key)) {
                        Msg msg = new Gson().fromJson(data.getStringExtra("msg"), Msg.class);
                        presenter.handleActivityResult(msg, key);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down first, then the receiver is unregistered so
        // LocalBroadcastManager no longer holds this activity.
        presenter.onDestroyPresenter();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the back press first; the default handling runs only when it returns
        // false.
        if (!presenter.handleBackPressed())
            super.onBackPressed();
    }

    private void applyFontSizeTheme() {
        // Settings 0 to 4 pick small through extra extra large; any other value, for example 7,
        // falls back to normal.
        int fontSize = AppConfig.getInstance(this).getFontSize();

        switch (fontSize) {
            case 0:
                setTheme(R.style.font_size_small);
                break;
            case 1:
                setTheme(R.style.font_size_normal);
                break;
            case 2:
                setTheme(R.style.font_size_large);
                break;
            case 3:
                setTheme(R.style.font_size_extra_large);
                break;
            case 4:
                setTheme(R.style.font_size_extra_extra_large);
                break;
            default:
                setTheme(R.style.font_size_normal);
                break;
        }
    }

    // Handle Broadcasts

    private void handlePayload(Bundle bundle) {
        // Payload messages arrive one per broadcast and are wrapped in a one-item list because the
        // presenter takes lists.
        if (bundle != null && bundle.containsKey("payload")) {
            Msg msg = new Gson().fromJson(bundle.getString("payload"), Msg.class);
            ArrayList<Msg> msgs = new ArrayList<>();
            msgs.add(msg);
            presenter.addPayloadMessages(msgs);
        }
    }

    private void handleUploadProgress(Bundle bundle)
    {
        // Both extras must be present; without this check a missing progress would read as 0 from
        // getInt.
        if (bundle != null && bundle.containsKey("msglistactivity.extra.MID") && bundle.containsKey("msglistactivity.extra.PROGRESS")) {
            String mid = bundle.getString("msglistactivity.extra.MID");
            int progress = bundle.getInt("msglistactivity.extra.PROGRESS");
            presenter.updateUploadProgress(mid, progress);
        }
    }

    private void handleUploadQuestionSuccess(Bundle bundle)
    {
        if (bundle != null && bundle.containsKey("msglistactivity.extra.MSG")) {
            ArrayList<Msg> uploadQuestions = new ArrayList<>();
            uploadQuestions.add(new Gson().fromJson(bundle.getString("msglistactivity.extra.MSG"), Msg.class));
            presenter.addUploadedQuestion(uploadQuestions);
        }
    }

    private void handleAnswerSuccess(Bundle bundle)
    {
        if (bundle != null && bundle.containsKey("msglistactivity.extra.MSG")) {
            ArrayList<Msg> answers = new ArrayList<>();
            answers.add(new Gson().fromJson(bundle.getString("msglistactivity.extra.MSG"), Msg.class));
            presenter.addAnswerMessages(answers);
        }
    }

    private void handleMsgStatusUpdate(Bundle bundle)
    {
        // Without this check a missing status would read as 0 from getInt.
        if (bundle != null && bundle.containsKey("msglistactivity.extra.MID") && bundle.containsKey("msglistactivity.extra.STATUS")) {
            String mid = bundle.getString("msglistactivity.extra.MID");
            int status = bundle.getInt("msglistactivity.extra.STATUS");
            presenter.updateMsgStatus(mid, status);
        }
    }

    private void handleOpenViewMsg(Bundle bundle) {
        if (bundle != null && bundle.containsKey("msglistactivity.extra.MSG")) {
            Msg msg = new Gson().fromJson(bundle.getString("msglistactivity.extra.MSG"), Msg.class);
            presenter.openMsgView(msg);
        }
    }

    private void handleClearMsgs()
    {
        presenter.clearMessages();
    }

    private void handleAvatarChange() {
        presenter.onAvatarChanged();
    }
}
