/*
 * Runs one video call or conference session. onCreate reads the call parameters from the launching
 * Intent, asks for camera and microphone permission, dials through the NemoSDK singleton, and
 * starts a one-second elapsed-time ticker and a five-second auto-hide of the controls. SDK
 * callbacks that touch the screen are moved to the main thread before they reach the view
 * delegate, which owns every widget. Conference-control actions (mute, kick, mute all, end
 * meeting, invite, host rights) go through ICallModel, whose results update the shared participant
 * and user lists held in fields here. Hang-ups from the UI, an SDK disconnect and a successful
 * end-meeting all go through release(), which ends by calling sendResult() to finish with result
 * code 105.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.RosterWrapper;
import com.valvirex.sdk.otf.VideoInfo;
import com.telnevio.rainbow.browser.Resources2;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.BaseResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.CommonTime;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetParticipantResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetRecordUserResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetUserResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.widget.VideoGroupView;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.CallModelImpl;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.ICallModel;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.ParticipantItem;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.UserItem;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.view.CallDelegate;
import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CallActivity extends BaseSwipeActivity<CallDelegate> {

    private static final String TAG = "CallActivity";
    private String displayName;                    //显示名称
    private String number;                         //会议号或用户号码
    private String password;                       //密码
    private int reqType;                           //呼叫类型
    private int meetingType;                       //会议类型
    private boolean isMuteMic;                     //静音音频
    private boolean isMuteVideo;                   //静音视频
    private boolean isAudioMode = false;           //音频模式
    private boolean isStopCount = false;           //停止计时
    /**
     * Set to this activity in onCreate so the anonymous listeners can show toasts without naming
     * the outer class.
     */
    private Context context;                       //context
    private boolean isHost = false;                //会议主持人

    /**
     * Carries only the elapsed-time ticker (TimerRunnable), kept apart from handler so release()
     * can stop the ticker without touching the other runnables.
     */
    private Handler mHandler = new Handler();
    /**
     * Elapsed call time in milliseconds, raised by 1000 on each tick; after the third tick it
     * holds 3000 before formatting.
     */
    private long timer = 0;                                    // 计时器
    private String timeStr = "";                               // 时间
    private boolean foregroundCamera = true;                   // 前景摄像头
    /**
     * Derived from foregroundCamera: 1 while it is true, 0 otherwise. The two start in step (true,
     * 1), so the first switch tap sends 0.
     */
    private int cameraId = 1;                                  // 摄像头id
    /**
     * Whether the control container is visible; taps, the auto-hide runnable and call-state
     * changes all flip or set it, so it must stay the single source for
     * setLinearLayoutVideoContainer.
     */
    private boolean isShowContainer = true;
    private boolean isShowHost = false;                        //主持人
    private boolean isShowInvitation = false;                  //邀请
    /**
     * Current speaker state; it is sent again to the SDK after every audio/video mode switch.
     */
    private boolean isSpeakerModle = true;                     //扬声器开关

    /**
     * Obtained once in onCreate from CallModelImpl.getInstance; every conference-control and
     * user-list request in this class goes through it.
     */
    private ICallModel iCallModel;
    /**
     * Subscriptions from the click handlers and list loaders are added here as they are created.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Carries the auto-hide runnable and the participant poll runnable2; onDestroy removes both
     * from this handler.
     */
    Handler handler = new Handler();

    /**
     * Toggles rather than hides, so if the controls are already hidden when it fires, it shows
     * them again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isShowContainer = !isShowContainer;
            viewDelegate.setLinearLayoutVideoContainer(isShowContainer);
        }
    };

    /**
     * Refreshes the participant list and then calls startTimer() again, so once started it repeats
     * every five seconds until onDestroy removes it.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            getParticipantItems();
            startTimer();
        }
    };

    /**
     * Removing the pending callback first restarts the five-second countdown, so repeated taps
     * push the toggle back instead of queueing several toggles.
     */
    private void startVisibleTimer() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Same restart pattern for the poll: at most one runnable2 is ever pending, however often the
     * participants button is pressed.
     */
    private void startTimer() {
        handler.removeCallbacks(runnable2);
        handler.postDelayed(runnable2, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 把导航栏设置为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // 全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The lists below are created here, before any SDK callback or click handler can read or
        // fill them.
        context = this;
        iCallModel = CallModelImpl.getInstance(this);
        participantItems = new ArrayList<>();
        userItemsSelect = new ArrayList<>();
        userItemsRecord = new ArrayList<>();
        // 初始化数据
        displayName  = getIntent().getStringExtra("display_name");
        number       = getIntent().getStringExtra("number");
        password     = getIntent().getStringExtra("password");
        reqType      = getIntent().getIntExtra("req_type", 1);
        meetingType  = getIntent().getIntExtra("meeting_type", 1);
        isMuteMic    = getIntent().getBooleanExtra("is_mute_mic", false);
        isMuteVideo  = getIntent().getBooleanExtra("is_mute_video", true);
        // 检测权限
        checkPermission();
        // 拨号
        NemoSDK.getInstance().makeCall(number, password);
        // Applies the initial isMuteVideo from the Intent to both the SDK and the video button
        // before the call connects.
        setVideoMute();
        // 控件发生变化
        viewDelegate.setTextViewCallNumber(number);
        viewDelegate.setLocalLayoutInfo(displayName);
        // Starts the ticker now, so the shown duration counts from dialling, not from CONNECTED.
        countTimer();
        // 启动控件隐藏计时器
        startVisibleTimer();
        // The outgoing panel stays visible until the CONNECTED state hides it.
        viewDelegate.setLinearLayoutOutgoingContainer(true);
    }

    /**
     * 检测权限
     */
    private void checkPermission() {
        // When both permissions are missing they are asked for in one request; when exactly one is
        // missing, only that one is asked for. Both requests use code 0.
        if (ContextCompat.checkSelfPermission(CallActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CallActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 0);
        } else {
            if (ContextCompat.checkSelfPermission(CallActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            if (ContextCompat.checkSelfPermission(CallActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            }
        }
    }

    /**
     * Registers the SDK listener and every view listener; release() clears the SDK listener again,
     * after which no call events reach this activity.
     */
    @Override
    protected void bindEventListener() {
        // 通话状态监听
        NemoSDK.getInstance().setNemoSDKListener(new NemoSDKListener() {
            @Override
            @SuppressLint("CheckResult")
            public void onCallStateChange(CallState state, String meetingNumber) {
                // The SDK state arrives on its own thread; this chain hops through the io
                // scheduler and delivers to the main thread, where the view delegate may be
                // touched.
                io.reactivex.Observable.just(state).subscribeOn(Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<CallState>() {
                            @Override
                            public void accept(CallState state) {
                                // CONNECTING hides the controls; CONNECTED applies the current mic
                                // state, drops the outgoing panel and shows the controls;
                                // DISCONNECTED releases. Any other state is ignored.
                                switch (state) {
                                    case CONNECTING:
                                        isShowContainer = false;
                                        viewDelegate.setLinearLayoutVideoContainer(isShowContainer);
                                        break;
                                    case CONNECTED:
                                        // Applies isMuteMic, which may still hold the is_mute_mic
                                        // extra from the Intent, now that audio is live.
                                        enableMic();
                                        viewDelegate.setLinearLayoutOutgoingContainer(false);
                                        isShowContainer = true;
                                        viewDelegate.setLinearLayoutVideoContainer(isShowContainer);
                                        break;
                                    case DISCONNECTED:
                                        release();
                                        break;
                                }
                            }
                        });
            }

            @Override
            public void onCallFailed(int reason) {
                // The SDK's failure reason becomes the "type" extra of the result; this path goes
                // straight to sendResult rather than through release().
                sendResult(reason);
            }
            /**
             * 与会人列表发生变化
             * @param roster 与会人列表
             */
            @Override
            public void onRosterChange(RosterWrapper roster) {
            }

            /**
             * 视频数据源发生改变
             * @param videoInfos 视频源的数据
             */
            @Override
            public void onVideoDataSourceChange(List<VideoInfo> videoInfos) {
                // Moves the new source list to the main thread; the emitted value and the captured
                // videoInfos are the same list, and the delegate lays out its video cells from it.
                Observable.just(videoInfos)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<VideoInfo>>() {
                            @Override
                            public void call(List<VideoInfo> videoInfo) {
                                viewDelegate.setVideoView(videoInfos);
                            }
                        });
            }

            /**
             * 管理者变更通知（客户端主要根据此事件状态来决定显示Muted or UnMute）
             * @param reason 原因
             * @param action 动作
             * @param self   操作对象
             */
            @Override
            public void onConfMgmtStateChanged(int reason, String action, boolean self) {
                // An action of "mute" or "unmute" updates isMuteMic; any other action leaves it
                // unchanged but still re-applies it to the SDK and the mic icon, passing self
                // through.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action.equals("mute")) {
                            isMuteMic = true;
                        } else if (action.equals("unmute")) {
                            isMuteMic = false;
                        }
                        NemoSDK.getInstance().enableMic(isMuteMic, self);
                        viewDelegate.setImageViewMuteMic(isMuteMic);
                    }
                });
            }

            /**
             * 被踢出会场
             * @param uid 被踢出会场的用户id
             * @param reason 被踢原因
             */
            @Override
            public void onKickOut(final int uid, int reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A kicked user sees the notice and the activity finishes directly,
                        // without a result set here.
                        ToastUtil.showToast(context, getString(Resources2.StringRes.yzlbrowser_xylink_notice));
                        finish();
                    }
                });
            }

            /**
             * 当前通话话的网络状态
             * @param level 网络状态级别
             */
            @Override
            public void onNetworkIndicatorLevel(final int level) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The level is passed through unchanged; the delegate chooses the
                        // indicator icon.
                        viewDelegate.setImageViewNetworkState(level);
                    }
                });
            }

            /**
             * 内容状态变化
             */
            @Override
            public void onContentStateChanged(ContentState contentState) {

            }

            /**
             * 新内容接收
             */
            @Override
            public void onNewContentReceive(Bitmap bitmap) {
            }

            /**
             * 录制状态变化
             */
            @Override
            public void onRecordStatusNotification(int status, boolean self, String uid) {

            }

            /**
             * 接收到呼入
             * @param number 呼叫的设备号
             * @param name   呼叫的设备名称
             * @param callType 呼叫类型
             */
            @Override
            public void onCallReceive(String number, String name, int callType) {

            }

            /**
             * 视频状态改变
             * @param videoStatus
             */
            @Override
            public void onVideoStatusChange(final int videoStatus) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status codes are mapped to toasts in showVideoStatus; unknown codes show
                        // nothing.
                        showVideoStatus(videoStatus);
                    }
                });
            }

            /**
             * 即时消息
             * @param reason 原因
             * @param name  公告的名称
             * @param text  公告的内容
             */
            @Override
            public void onIMNotification(int reason, String name, String text) {

            }

            /**
             * 双流状态变化
             * @param reason 原因
             * @param state 状态
             * @param uid 用户id
             * @param name 名字
             */
            @Override
            public void onDualStreamStateChange(int reason, NemoDualState state, int uid, String name) {

            }
        });

        // 视图点击
        viewDelegate.setFrameCellClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the video area flips the controls, restarts the five-second auto-hide,
                // and closes the host and invitation panels if open.
                isShowContainer = !isShowContainer;
                viewDelegate.setLinearLayoutVideoContainer(isShowContainer);
                startVisibleTimer();
                hideLayoutHost();
                hideLayoutInvitation();
            }
        });
        viewDelegate.setFrameCellLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed.
                viewDelegate.moveThumbCellsToOriginal();
                return false;
            }
        });
        viewDelegate.setBGCellLayoutInfoListener(new VideoGroupView.BGCellLayoutInfoListener() {
            @Override
            public void onChanged(VideoInfo videoInfo) {
                viewDelegate.onChanged(videoInfo);
            }
        });
        viewDelegate.setForceLayoutListener(new VideoGroupView.ForceLayoutListener() {
            @Override
            public void setForceLayout(int position) {
                // Passes the chosen cell position to the SDK as the forced layout.
                NemoSDK.getInstance().forceLayout(position);
            }
            @Override
            public void notificationMute(boolean isAudioMuted, boolean isVideoMuted) {

            }
            @Override
            public void notificationLockPeople(boolean isShow, boolean isViewLock, boolean isAudioLock) {

            }
        });
        // 取消
        viewDelegate.setLinearLayoutDropCall(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping an outgoing call uses the same teardown as ending a connected one.
                release();
            }
        });
        // 切换摄像头
        viewDelegate.setLinearLayoutSwitchCamera(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip first, then derive the id: starting from the front camera (1), the first
                // tap requests camera 0.
                foregroundCamera = !foregroundCamera;
                cameraId = foregroundCamera ? 1 : 0;
                NemoSDK.getInstance().switchCamera(cameraId);
                hideLayoutHost();
                hideLayoutInvitation();
            }
        });
        // 麦克风静音或取消静音
        viewDelegate.setLinearLayoutBottomMuteMic(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip the flag first; enableMic() sends the new value to the SDK and redraws the
                // icon.
                isMuteMic = !isMuteMic;
                enableMic();
                hideLayoutHost();
                hideLayoutInvitation();
            }
        });
        // 视频静音和取消静音
        viewDelegate.setLinearLayoutBottomVideo(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip the flag first; setVideoMute() applies it to the SDK and shows the inverse
                // on the video button.
                isMuteVideo = !isMuteVideo;
                setVideoMute();
                hideLayoutHost();
                hideLayoutInvitation();
            }
        });
        // 结束
        viewDelegate.setImageButtonCannelCall(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                release();
            }
        });
        // 切换音频模式,音频/视频
        viewDelegate.setLinearLayoutAudio(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view switches between video cells and the audio-only layout, and the current
                // speaker choice in isSpeakerModle is sent again after each switch.
                isAudioMode = !isAudioMode;
                NemoSDK.getInstance().switchCallMode(isAudioMode);
                viewDelegate.setVideoViewAudio(isAudioMode);
                NemoSDK.getInstance().switchSpeakerOnModle(isSpeakerModle);
            }
        });
        // 打开和关闭扬声器
        viewDelegate.setImageViewSwitchSpeaker(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip, send to the SDK, then redraw the switch so icon and SDK agree.
                isSpeakerModle = !isSpeakerModle;
                // 打开扬声器
                NemoSDK.getInstance().switchSpeakerOnModle(isSpeakerModle);
                // 修改开关状态
                viewDelegate.setImageViewSwitchSpeaker(isSpeakerModle);
            }
        });
        // 主持人
        viewDelegate.setLinearLayoutBottomParticipants(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the host panel drops isHost, so the refresh below stamps every
                // participant as non-host; the control view stays hidden until host rights are
                // granted again.
                isShowHost = !isShowHost;
                viewDelegate.setLinearLayoutHost(isShowHost);
                if(!isShowHost){
                    isHost = false;
                }
                refreshPartipantItem();
                // Starts the five-second participant poll; it keeps running after the panel is
                // closed, until onDestroy.
                startTimer();
                viewDelegate.setLinearLayoutControlView(false);
            }
        });

        // 与会成员点击事件
        ParticipantAdapter adapter = new ParticipantAdapter(this, new ParticipantAdapterCallback() {
            // 静音
            @Override
            public void onMuteClick(final ParticipantItem participantItem, final int position) {
                // The item's current state decides the request: a muted participant gets unmute,
                // any other gets mute. On response code 0 the state is flipped locally; other
                // codes change nothing.
                final boolean isMute = participantItem.isInMute();
                if (isMute) {
                    Subscription subscription = iCallModel.unmute(number, participantItem.getDevice())
                            .subscribe(new Action1<BaseResponse>() {
                                @Override
                                public void call(BaseResponse response) {
                                    if (response.getCode() == 0) {
                                        // Both the list entry at position and the passed item are
                                        // updated, so the list and the adapter row agree even if
                                        // they are different objects.
                                        participantItems.get(position).setInMute(!isMute);
                                        participantItem.setInMute(!isMute);
                                        viewDelegate.refreshParticipant(position, participantItem);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.i(TAG, throwable.toString());
                                }
                            });
                    compositeSubscription.add(subscription);
                } else {
                    Subscription subscription = iCallModel.mute(number, participantItem.getDevice())
                            .subscribe(new Action1<BaseResponse>() {
                                @Override
                                public void call(BaseResponse response) {
                                    if (response.getCode() == 0) {
                                        participantItems.get(position).setInMute(!isMute);
                                        participantItem.setInMute(!isMute);
                                        viewDelegate.refreshParticipant(position, participantItem);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.i(TAG, throwable.toString());
                                }
                            });
                    compositeSubscription.add(subscription);
                }
            }
            // 挂断，踢出指定与会人
            @Override
            public void onHangupClick(final ParticipantItem participantItem) {
                // On code 0 the participant is removed from the local list by List.remove(Object)
                // and the whole list is redrawn; the next poll reloads it from the server anyway.
                Subscription subscription = iCallModel.disconnet(number, participantItem.getDevice())
                        .subscribe(new Action1<BaseResponse>() {
                            @Override
                            public void call(BaseResponse response) {
                                if (response.getCode() == 0) {
                                    participantItems.remove(participantItem);
                                    viewDelegate.refreshParticipants(participantItems);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.i(TAG, throwable.toString());
                            }
                        });
                compositeSubscription.add(subscription);
            }
        });
        // The adapter's callbacks above read and change participantItems, so the adapter must be
        // set after the lists exist.
        viewDelegate.setAdapter(adapter);

        // 获取主持人权限
        viewDelegate.setButtonMettingHost(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 0 grants host rights, reloads participants and shows the control view; the
                // code the comment below marks asks for the control password instead; any other
                // code leaves the screen unchanged.
                Subscription subscription = iCallModel.isHost(number)
                        .subscribe(new Action1<BaseResponse>() {
                            @Override
                            public void call(BaseResponse response) {
                                if (response.getCode() == 0) {
                                    viewDelegate.setLinearLayoutInputPassword(false);
                                    // 成为主持人
                                    isHost = true;
                                    getParticipantItems();
                                    viewDelegate.setLinearLayoutControlView(true);
                                } else if (response.getCode() == 200003) {
                                    // 需要输入会控密码
                                    viewDelegate.setLinearLayoutInputPassword(true);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.i(TAG, throwable.toString());
                            }
                        });
                compositeSubscription.add(subscription);
            }
        });
        viewDelegate.setButtonConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the password typed into the delegate's field. On success the current
                // participant list is only re-stamped as host, not reloaded.
                Subscription subscription = iCallModel.getMeetingHost(number, viewDelegate.getControlPassword())
                        .subscribe(new Action1<BaseResponse>() {
                            @Override
                            public void call(BaseResponse response) {
                                if (response.getCode() == 0) {
                                    viewDelegate.setLinearLayoutInputPassword(false);
                                    // 成为主持人
                                    isHost = true;
                                    refreshPartipantItem();
                                    viewDelegate.setLinearLayoutControlView(true);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
                compositeSubscription.add(subscription);
            }
        });

        // 设置全部静音
        viewDelegate.setButtonMuteAll(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success every local participant is marked muted without asking the server for
                // the new list.
                Subscription subscription = iCallModel.muteAll(number)
                        .subscribe(new Action1<BaseResponse>() {
                            @Override
                            public void call(BaseResponse response) {
                                if (response.getCode() == 0) {
                                    refreshMuteAll();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
                compositeSubscription.add(subscription);
            }
        });
        // 结束会议
        viewDelegate.setButtonEndMeeting(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a code-0 reply ends the call locally; failures are logged and the call
                // continues.
                Subscription subscription = iCallModel.endMeeting(number)
                        .subscribe(new Action1<BaseResponse>() {
                            @Override
                            public void call(BaseResponse response) {
                                if (response.getCode() == 0) {
                                    release();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.i(TAG, throwable.toString());
                            }
                        });
                compositeSubscription.add(subscription);
            }
        });

        viewDelegate.setLinearLayoutBottomInvitation(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the invitation panel always reloads the call-record list and highlights
                // its tab, but does not reset type.
                isShowInvitation = !isShowInvitation;
                viewDelegate.setLinearLayoutInvitation(isShowInvitation);
                if (isShowInvitation) {
                    getRecordUsers();
                    viewDelegate.setTextViewColor(true, false, false);
                }
            }
        });

        // 呼叫列表
        // 全部通话记录
        viewDelegate.setTextViewRecord(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-tapping the current tab does nothing. After a sent invitation type is 3, so
                // any tab tap reloads.
                if (type != 0) {
                    type = 0;
                    getRecordUsers();
                    viewDelegate.setTextViewColor(true, false, false);

                }
            }
        });
        // 通讯录
        viewDelegate.setTextViewContact(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != 1) {
                    type = 1;
                    // The contact query sent is the local display name, not search text; typed
                    // searches go through search().
                    getContactUsers(displayName);
                    viewDelegate.setTextViewColor(false, true, false);
                }
            }
        });
        // 设备
        viewDelegate.setTextViewDevice(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != 2) {
                    type = 2;
                    // Same as contacts: the device query uses the display name until a search is
                    // submitted.
                    getDiviceUsers(displayName);
                    viewDelegate.setTextViewColor(false, false, true);
                }
            }
        });
        // 用于邀请的用户列表
        UserAdapter userAdapter = new UserAdapter(this, new UserAdapter.UserItemCallback() {
            @Override
            public void onClick(UserItem userItem, int position) {
                // Toggles the item's select flag and keeps userItemsSelect in step with it;
                // removal relies on List.remove(Object). The call button shows the new count.
                boolean isSelect = !userItem.isSelect();
                userItem.setSelect(isSelect);
                if (isSelect) {
                    userItemsSelect.add(userItem);
                } else {
                    userItemsSelect.remove(userItem);
                }
                viewDelegate.refreshUser(position, userItem);
                viewDelegate.setButtonCallText(userItemsSelect.size());
            }

        });
        viewDelegate.setUserAdapter(userAdapter);

        // 搜索
        viewDelegate.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Search text is trimmed and blank submissions are ignored; returning false lets
                // the SearchView run its default submit behaviour.
                if (!TextUtils.isEmpty(s.trim())) {
                    search(s.trim());
                }

                return false;
            }
        });
        // 呼叫
        viewDelegate.setButtonCall(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever the response code, type becomes 3, the selection is cleared and the
                // panel closes; only the toast differs between success and the server's message.
                Subscription subscription = iCallModel.invitation(number, userItemsSelect)
                        .subscribe(new Action1<BaseResponse>() {
                            @Override
                            public void call(BaseResponse baseResponse) {
                                type = 3;
                                userItemsSelect.clear();
                                hideLayoutInvitation();
                                if (baseResponse.getCode() == 0) {
                                    ToastUtil.showToast(context, "已呼叫");
                                } else {
                                    ToastUtil.showToast(context, baseResponse.getMsg());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.i(TAG, throwable.toString());
                            }
                        });
                compositeSubscription.add(subscription);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // release() hangs up and stops the ticker before the base class tears down.
        release();
        super.onDestroy();
        // Both runnables are removed so neither the auto-hide toggle nor the five-second
        // participant poll fires after destruction.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable2);
    }

    /**
     * 屏蔽back事件
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected Class<CallDelegate> getDelegateClass() {
        return CallDelegate.class;
    }

    /**
     * 启动计时
     */
    private void countTimer() {
        // Schedules one tick a second from now; each tick reschedules itself.
        mHandler.postDelayed(TimerRunnable, 1000);
    }

    /**
     * 计时任务
     */

    private Runnable TimerRunnable = new Runnable() {
        @Override
        public void run() {
            // While counting, each tick adds one second and formats it with
            // CommonTime.formatDuration; after the stop flag is set, ticks still reschedule but
            // change nothing.
            if (isStopCount == false) {
                timer += 1000;
                timeStr = CommonTime.formatDuration(timer);

                viewDelegate.setTextViewNetWorkStateTimer(timeStr);
            }
            // Rescheduling sits outside the if, so the loop only ends when release() removes the
            // callback.
            countTimer();
        }
    };

    /**
     * 关闭
     */
    private void release() {
        // Clearing the listener before hangup means a DISCONNECTED event caused by the hangup no
        // longer reaches the switch that calls release().
        NemoSDK.getInstance().setNemoSDKListener(null);
        viewDelegate.releaseResource();
        NemoSDK.getInstance().hangup();
        // Both the flag and removeCallbacks are set: the flag freezes the shown time, the removal
        // ends the loop.
        isStopCount = true;
        mHandler.removeCallbacks(TimerRunnable);
        // Result 0 is sent for every hang-up through this method, distinct from the SDK reasons
        // sent by onCallFailed.
        sendResult(0);
    }

    /**
     * 麦克风操作
     */
    private void enableMic() {
        // Callers flip isMuteMic before calling; the same value goes to the SDK and to the mic
        // icon so they stay in step.
        NemoSDK.getInstance().enableMic(isMuteMic, true);
        viewDelegate.setImageViewMuteMic(isMuteMic);
    }

    /**
     * 视频操作
     */
    private void setVideoMute() {
        // 是否静音视频
        NemoSDK.getInstance().setVideoMute(isMuteVideo);
        // The delegate takes a video-on flag, so the mute flag is inverted here.
        viewDelegate.setVideo(!isMuteVideo);
    }

    /**
     * 隐藏会控界面
     */
    private void hideLayoutHost() {
        // Acts only when the panel is open; closing it also drops isHost, so control actions need
        // the host request again.
        if (isShowHost) {
            isShowHost = false;
            viewDelegate.setLinearLayoutHost(isShowHost);
            isHost = false;
        }
    }

    /**
     * 隐藏邀请列表
     */
    private void hideLayoutInvitation() {
        // Acts only when the panel is open, so calling it from every click handler is harmless.
        if (isShowInvitation) {
            isShowInvitation = false;
            viewDelegate.setLinearLayoutInvitation(isShowInvitation);
        }
    }

    /**
     * 网络状态提示
     *
     * @param videostatus
     */
    private void showVideoStatus(int videostatus) {
        // Codes 0 to 5 each map to one string resource shown as a toast; any other code is
        // ignored.
        switch (videostatus) {
            case 0:
                ToastUtil.showToast(context, getString(Resources2.StringRes.yzlbrowser_xylink_network_status_normal));
                break;
            case 1:
                ToastUtil.showToast(context, getString(Resources2.StringRes.yzlbrowser_xylink_network_status_low_local));
                break;
            case 2:
                ToastUtil.showToast(context, getString(Resources2.StringRes.yzlbrowser_xylink_network_status_low_local_hardware));
                break;
            case 3:
                ToastUtil.showToast(context, getString(Resources2.StringRes.yzlbrowser_xylink_network_status_low_remote));
                break;
            case 4:
                ToastUtil.showToast(context, getString(Resources2.StringRes.yzlbrowser_xylink_network_status_error));
                break;
            case 5:
                ToastUtil.showToast(context, getString(Resources2.StringRes.yzlbrowser_xylink_network_status_local_wifi_issue));
                break;
        }
    }

    /**
     * 全体非静音变为静音
     */

    private void refreshMuteAll() {
        // Marks every local participant muted; the list is redrawn inside the loop, once per item,
        // so four participants give four redraws. An empty list does nothing.
        if (participantItems.size() > 0) {
            for (int index = 0; index < participantItems.size(); index++) {
                participantItems.get(index).setInMute(true);
                viewDelegate.refreshParticipants(participantItems);
            }
        }
    }

    /**
     * 发送通话结果Code
     *
     * @param resultCode
     */

    private void sendResult(int resultCode) {
        // The caller receives result code 105 with the reason in the "type" extra: 0 from
        // release(), the SDK reason from onCallFailed.
        Intent intent = new Intent();
        intent.putExtra("type", resultCode);
        setResult(105, intent);
        finish();
    }

    /**
     * 通话记录用户
     */
    private ArrayList<UserItem> userItemsRecord;

    /**
     * 获取通话记录用户
     */
    private void getRecordUsers() {
        // The selection is cleared before loading because the old selected items may not be in the
        // new list; the button count drops to 0 at once.
        userItemsSelect.clear();
        viewDelegate.setButtonCallText(userItemsSelect.size());
        Subscription subscription = iCallModel.getRecordUsers()
                .subscribe(new Action1<GetRecordUserResponse>() {
                    @Override
                    public void call(GetRecordUserResponse getUserResponse) {
                        if (getUserResponse.getCode() == 0)  {
                            // Kept in a field because search() filters this list locally when the
                            // records tab is active.
                            userItemsRecord = getUserResponse.getData();
                            viewDelegate.refreshUsers(userItemsRecord);
                            viewDelegate.setButtonCallText(userItemsSelect.size());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.i(TAG, throwable.toString());
                    }
                });
        compositeSubscription.add(subscription);
    }


    /**
     * 3 is also set after an invitation is sent; search() has no case for it, so searches do
     * nothing until a tab is chosen. Starts at 0, the records tab.
     */
    private int type;   //0,通话记录，1，通讯录，2，设备

    /**
     * 搜索分类
     *
     * @param s
     */

    private void search(String s) {
        // Records are filtered locally; contacts and devices are queried on the server with the
        // search text.
        switch (type) {
            case 0:
                ArrayList<UserItem> userItems = new ArrayList<>();
                for (UserItem userItem : userItemsRecord) {
                    // Case-sensitive substring match on name or call number: searching "12" keeps
                    // a record whose number is "0123". Before records load, the list created in
                    // onCreate is empty, so the result is empty.
                    if (userItem.getName().contains(s)|| userItem.getCallNumber().contains(s)) {
                        userItems.add(userItem);
                    }
                }
                viewDelegate.refreshUsers(userItems);

                break;
            case 1:
                getContactUsers(s);
                break;
            case 2:
                getDiviceUsers(s);
                break;
        }
    }

    /**
     * 获得通讯录用户情况
     *
     * @param s
     */

    private void getContactUsers(String s) {
        // Clears the selection for the same reason as getRecordUsers, then asks the model for
        // contacts matching s.
        userItemsSelect.clear();
        viewDelegate.setButtonCallText(userItemsSelect.size());
        Subscription subscription = iCallModel.getContactUsers(s)
                .subscribe(new Action1<GetUserResponse>() {
                    @Override
                    public void call(GetUserResponse getUserResponse) {
                        if (getUserResponse.getCode() == 0) {
                            // Contacts and devices arrive wrapped in a data object whose list
                            // holds the user items; on other codes the shown list is left as it
                            // was.
                            viewDelegate.refreshUsers(getUserResponse.getData().getList());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.i(TAG, throwable.toString());
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 得到设备列表
     *
     * @param s
     */

    private void getDiviceUsers(String s) {
        // Same flow as getContactUsers, against the device query.
        userItemsSelect.clear();
        viewDelegate.setButtonCallText(userItemsSelect.size());
        Subscription subscription = iCallModel.getDeviceUsers(s)
                .subscribe(new Action1<GetUserResponse>() {
                    @Override
                    public void call(GetUserResponse getUserResponse) {
                        if (getUserResponse.getCode() == 0) {
                            viewDelegate.refreshUsers(getUserResponse.getData().getList());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.i(TAG, throwable.toString());
                    }
                });
        compositeSubscription.add(subscription);
    }


    /**
     * Users ticked for invitation; cleared on every list reload and after each invitation send,
     * and sent as a whole by the call button.
     */
    private ArrayList<UserItem> userItemsSelect;

    /**
     * Local copy of the conference participants: replaced by getParticipantItems and changed in
     * place by the mute, hang-up and mute-all handlers.
     */
    private ArrayList<ParticipantItem> participantItems;

    /**
     * 刷新会控列表中主持人显示情况
     */

    private void refreshPartipantItem() {
        // Stamps the current isHost on every participant so the adapter shows or hides host
        // controls per row; nothing is redrawn when the list is empty.
        if (participantItems.size() > 0) {
            for (int index = 0; index < participantItems.size(); index++) {
                participantItems.get(index).setMeetingHost(isHost);
            }
            viewDelegate.refreshParticipants(participantItems);
        }
    }

    /**
     * 获取与会成员
     */

    public void getParticipantItems() {
        // Called by the poll and after gaining host rights. On code 0 with data, the list is
        // cleared and refilled in place; otherwise the old contents stay.
        iCallModel.getParticipants(number)
                .subscribe(new Action1<GetParticipantResponse>() {
                    @Override
                    public void call(GetParticipantResponse response) {
                        if (response.getCode() == 0 && response.getData() != null) {
                            participantItems.clear();
                            participantItems.addAll(response.getData());
                        }
                        // The list is re-stamped with isHost even when the request failed, so a
                        // host change made since the last poll still shows.
                        if (participantItems != null) {
                            refreshPartipantItem();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.i(TAG, throwable.toString());
                    }
                });
    }
}
