/*
 * Bridges the message bus and a CallManager. The constructor starts a background looper thread and
 * builds the CallManager, the JNI listener and the content pipeline. It then subscribes
 * handleMessage2 to the codes from getHandledWhatCodes on a scheduler bound to that looper. Each
 * bus event is routed by its what code to a CallManager call, while content state, decoded content
 * bitmaps and incoming-call notices go back onto the bus as sticky events. The shared callIndex is
 * set when a call is placed or accepted, and read by the recording, muting, far-end control,
 * transfer and reject paths.
 */
package com.valvirex.sdk.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.log.L;
import android.os.Process;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.util.Log;
import android.util.SparseArray;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallStatistics;
import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.Provision;
import com.valvirex.rxbus.Event;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.conference.ConferenceListener;
import com.valvirex.sdk.module.settings.CallSettings;
import com.valvirex.sdk.module.content.ContentBitmapHandler;
import com.valvirex.sdk.module.content.ContentFrame;
import com.valvirex.sdk.module.content.ContentRxProcessor;
import com.valvirex.util.Booleans;
import com.valvirex.util.JsonUtil;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import vulture.module.call.CallListener;
import vulture.module.call.CallManager;
import vulture.module.call.sdk.CallSdkJniListener;

/**
 * 管理通话过程，包括拨号、来电处理等，并处理消息总线上的通话消息。
 * @see RxBus
 * @see CallSdkJniListener
 */
public class CallModule implements ContentRxProcessor.ContentListener, CallManager.CallEvents {
    private static final String TAG = "CallModule";

    /**
     * Built in the constructor with the same looper thread, CallManager and bus that this class
     * uses.
     */
    protected CallSdkJniListener jniListener;

    @Inject
    ConferenceListener conferenceListener;

    private RxBus messageBus;
    private ContentRxProcessor eventDispatcher;
    private CallModuleListener listener;
    private ContentBitmapHandler contentBitmapHandler;
    private Context context;
    private Scheduler scheduler;
    /**
     * Hosts handleMessage2 and the incoming-call work queued from handleIncomingCall; its looper
     * is quit in release.
     */
    private android.util.e callLooperThread;
    /**
     * Read only in the constructor to choose the CallListener given to CallManager, so
     * setContentEnabled has no effect on a manager already built.
     */
    private boolean contentEnabled;
    private CallManager callManager;
    private boolean initialized = false;
    private final CallSettings callSettings;

    /**
     * Index of the current call: set from makeCall (code 3000) or on accepting an incoming call
     * (code 3095), then passed to the recording, muting, far-end control, transfer and reject
     * calls.
     */
    private int callIndex;

    @Inject
    public CallModule(Context context, RxBus messageBus, CallSettings callSettings) {
        this.context = context;
        this.callSettings = callSettings;
        this.messageBus = messageBus;
        this.callLooperThread = android.util.e.a("CallModuleThread", Process.THREAD_PRIORITY_BACKGROUND);
        CallListener listener = contentEnabled ? CallListenerFactory.create(this) : null;
        this.callManager = new CallManager(context, messageBus, listener, callSettings, this);
        this.eventDispatcher = new ContentRxProcessor(this);
        this.jniListener = new CallSdkJniListener(callLooperThread, callManager, messageBus);
        this.contentBitmapHandler = new ContentBitmapHandler();
        // The scheduler must exist before the bus subscription below, which delivers events on
        // this looper.
        this.scheduler = AndroidSchedulers.from(callLooperThread.getLooper());
        this.messageBus.subscribeOn(getHandledWhatCodes(), msg -> handleMessage2((Event) msg), scheduler);
        // init runs before start, and both run after the bus subscription is in place.
        this.callManager.init();
        this.callManager.start();
    }

    public void forwardEvent(long memberId) {
        eventDispatcher.setUserId(memberId);
    }

    public void setListener(CallModuleListener listener) {
        this.listener = listener;
    }

    public NewStatisticsInfo getStatistics() {
        return callManager.getStatistics();
    }

    public Map<String, Object> getStatusMap() {
        return callManager.getStatusMap();
    }

    public boolean isInCall() {
        return callManager.isInCall();
    }

    public void setMuted(boolean muted) {
        callManager.setMuted(muted);
    }

    public void setConferenceListener(ConferenceListener listener) {
        this.conferenceListener = listener;
    }

    public void setContentEnabled(boolean b) {
        this.contentEnabled = b;
    }

    /**
     * A new array is built on each call; 3081 is listed but handled as a no-op in handleMessage2.
     */
    public static Integer[] getHandledWhatCodes() {
        return new Integer[]{1000, 2000, 2005, 3000, 3003, 3059, 3067, 3078, 3080, 3110, 3111, 3081, 3082, 3083, 3085,
                3091, 3095, 3096, 3100, 4000, 4005, 4006, 4125, 4161, 5000, 3044, 3113};
    }

    /**
     * Runs on the call looper thread. Each listed code maps to one case; the default case is
     * reached only for codes outside getHandledWhatCodes.
     */
    public void handleMessage2(Event msg) {
        L.i(TAG, "handleMessage msg.what=" + msg.getWhat());
        int messaeWhat = msg.getWhat();
        switch (messaeWhat) {
            case 1000:
                callManager.onNetworkStateChanged((android.util.a) msg.getObj());
                break;
            case 2000:
                // arg1 carries the registration result as an int; obj may be null, in which case
                // onRegistered gets a null address.
                boolean registerSuccess = Booleans.i2b(msg.getArg1());
                InetAddress ipAddr = null;
                if (msg.getObj() != null) {
                    ipAddr = (InetAddress) msg.getObj();
                }
                callManager.onRegistered(
                        registerSuccess,
                        ipAddr);
                break;
            case 2005:
                callManager.unregister(msg.getObj().toString());
                break;
            case 3000:

                String remoteUri = (String) msg.getObj();
                Map<String, String> customizedMsg = new HashMap<>();
                String callerNumber = callSettings.getCallerNumber();
                // Keeps the text after the first dash, e.g. "86-1234" gives index 3 and sends
                // "1234"; with no dash indexOf gives -1, so index is 0 and the whole number is
                // sent.
                int index = callerNumber.indexOf("-") + 1;
                L.i(TAG, "caller number is " + callSettings.getCallerNumber());
                customizedMsg.put("caller_number", callerNumber.substring(index));
                // The returned index becomes callIndex for later calls that target this call.
                callIndex = callManager.makeCall(remoteUri, JsonUtil.toJson(customizedMsg));
                break;
            case 3003:
            case 3059:
                handleIncomingCall(msg);
                break;
            case 3113:
                callManager.transferCall(callIndex,(String)msg.getObj(),(String)msg.getObj());
                break;
            case 3044:
                callManager.farEndHardwareControl(msg.getArg1(), (FECCCommand) msg.getObj(), msg.getArg2());
                break;
            case 3067:
                handleContentState(msg);
                break;
            // enableVideo
            case 3078:
                callManager.enableVideo(Booleans.i2b(msg.getArg1()));
                break;
            case 3080:
                SparseArray<CallStatistics> networkStatus = (SparseArray<CallStatistics>)msg.getObj();
                // Hands the statistics to an io thread, so listener.onStatistics runs off the call
                // looper.
                Observable.just(networkStatus).observeOn(Schedulers.io())
                        .subscribe(statistics -> dispatchStatistics((SparseArray<CallStatistics>) statistics));
                break;
            case 3081:
                break;
            case 3083:
                showConferenceActivity(msg.getArg1());
                break;
            case 3085:
                callManager.enableOpus((String)msg.getObj());
                break;
            case 3095:
                acceptOrRejectCall((CallInfo) msg.getObj(),msg.getArg1(), Booleans.i2b(msg.getArg2()));
                break;
            case 3110:
                L.i(TAG,"user drop callModule index == " + callIndex + "remoteUri==" + (String)msg.getObj());
                callManager.startRecord(callIndex,(String)msg.getObj());
                L.i(TAG,"user drop callModule index == " + callIndex + "remoteUri==" + (String)msg.getObj());
                break;
            case 3111:
                callManager.stopRecord(callIndex,(String)msg.getObj());
                break;
            case 3091:
                callManager.setFarEndControl(callIndex,Booleans.i2b(msg.getArg1()));
                break;
            case 4125:
                callManager.onRemoteVideoReceived(msg.getArg1());
                break;
            case 3100:
                callManager.switchSpeakerOnMode(Booleans.i2b(msg.getArg1()));
                break;
            case 5000:
                // arg1 is the mute flag, arg2 asks for a forced I-frame and obj names the media;
                // the target is the stored callIndex.
                boolean forceSendIFrame = Booleans.i2b(msg.getArg2());
                String media = (String)msg.getObj();
                callManager.setMediaMuted(callIndex,Booleans.i2b(msg.getArg1()),forceSendIFrame,media);
                break;
            case 4161:
                boolean goodNetwork = Booleans.i2b(msg.getArg1());
                saveNetworkLimits(goodNetwork);
                break;
            case 3082:
                callManager.rejectCall(callIndex,(String)msg.getObj());
                break;
            case 4005:
                callManager.enableLocalVideo();
                break;
            case 4000:
                // Codes 4000 and 4006 both rebuild the provision from the current settings.
                sendProvision();
                break;
            case 4006:
                sendProvision();
                break;
            case 3096:
                callManager.changeAudioMode(msg.getArg1());
                break;
            default:
                L.d(TAG, "unHandle msg = " + messaeWhat);
                break;
        }
    }

    /**
     * Posts sticky 3098 when sharing goes idle and 3097 when content is being received; other
     * states post nothing, but every state is still passed to the content processor.
     */
    private void handleContentState(Event msg) {
        ContentStateInfo info = (ContentStateInfo) msg.getObj();
        if ("CONTENT_STATE_IDLE".equals(info.getState())) {
            L.i(TAG, "on content share stop");
            messageBus.postSticky(Event.obtain(3098));
        } else if ("CONTENT_STATE_RECEIVING".equals(info.getState())) {
            L.i(TAG, "on receiving content");
            messageBus.postSticky(Event.obtain(3097));
        } else {
            L.i(TAG, "ignore other content state, state is " + info.getState());
        }
        eventDispatcher.postStateInfo(info);
    }


    /**
     * Settings are read when the event arrives, so changes made to CallSettings before a 4000 or
     * 4006 event are picked up.
     */
    private void sendProvision() {
        String appKey = callSettings.getAppKey();
        String appSecret = callSettings.getAppSecret();
        long userId = callSettings.getUserId();
        long cid = callSettings.getCid();
        Provision provision = new Provision(appKey,appSecret,userId,cid);
        provision.setDeviceType(callSettings.getDeviceType());
        provision.setMaxFrameRateTx(callSettings.getMaxFrameRateTx());
        provision.setMaxResolutionTx(callSettings.getMaxResolutionTx());
        provision.setMaxFrameRateRx(callSettings.getMaxFrameRateRx());
        provision.setMaxResolutionRx(callSettings.getMaxResolutionRx());
        provision.setEnableIce(callSettings.isEnableIce());
        provision.setEnableOpus(callSettings.isEnableOpus());
        provision.setEnableMulti720P(callSettings.isEnableMulti720P());
        callManager.setProvision(provision);
    }

    /**
     * Good network sets both limits to 512 * 1000 = 512000; otherwise both are 1024 * 10000 =
     * 10240000. Both go to CallManager as one JSON object.
     */
    private void saveNetworkLimits(boolean goodNetwork) {
        L.i(TAG, "save net=" + goodNetwork);
        Map<String, Object> json = new HashMap<>(2);
        if (goodNetwork) {
            json.put("KEY_DBA_UP_LINK_LIMIT", 512 * 1000L );
            json.put("KEY_DBA_DOWN_LINK_LIMIT", 512* 1000L);
        } else {
            json.put("KEY_DBA_UP_LINK_LIMIT", 1024 * 10000L);
            json.put("KEY_DBA_DOWN_LINK_LIMIT", 1024 * 10000L);
        }

        callManager.setNetworkConfig(JsonUtil.toJson(json));
    }

    /**
     * Statistics are dropped while no listener is set.
     */
    public  void dispatchStatistics(SparseArray<CallStatistics> statistics) {
        if (listener != null) {
            listener.onStatistics(statistics);
        }
    }

    @Override
    public void onFrameDecoded(ContentFrame contentFrame, Bitmap[][] bitmap) {
        // The handler stores the frame first, so getContentBitmap on the next line reflects this
        // frame; the result is posted as sticky code 3099.
        contentBitmapHandler.setFrame(contentFrame, bitmap);
        messageBus.postSticky(Event.obtain(3099, contentBitmapHandler.getContentBitmap()));
        L.i(TAG, "on content bitmap ready, frame is  " + contentFrame.toString());
        L.i(TAG, "bit map matrix size is " + bitmap.length);
    }

    @Override
    public void onContentError() {
    }

    //handle request call
    private void handleIncomingCall(Event msg) {
        // Codes 3003 and 3059 arrive here; obj is the CallInfo and arg1 the call index.
        if (msg != null) {
            int anInt = msg.getArg1();
            boolean isConferenceInvite = Booleans.i2b(msg.getArg2());
            CallInfo callInfo = (CallInfo) msg.getObj();
            // onIncomingCall is queued on the call looper, so it runs after this handler returns,
            // whether or not the line is busy.
            Observable.just(msg).observeOn(AndroidSchedulers.from(callLooperThread.getLooper())).subscribe((msgs)->
                acceptCall((Event) msgs));
            L.i(TAG, "handleIncomingCall, callInfo=" + callInfo);
            // Busy: the call is rejected with reason "BUSY", also queued on the looper, and the UI
            // gets code 3114 only when the caller number is known.
            if (callManager.isBusy()) {
                //busy
                Observable.just(msg.getArg1()).observeOn(AndroidSchedulers.from(callLooperThread.getLooper())).subscribe((msgs)->
                        rejectBusyCall((Integer) msgs));
                if (callInfo.getCallerNumber() != null) {
                    notifyIncomingCall(anInt, callInfo);
                }
                L.i(TAG, "handleIncomingCall, drop call because is inCall.");
            } else {
                //not busy
                handleIncomingCallRequest(anInt, callInfo, isConferenceInvite);
            }
        }
    }

    private void acceptCall(Event msg) {
        callManager.onIncomingCall(msg.getArg1(),(CallInfo)msg.getObj());
    }

    private void rejectBusyCall(Integer msg) {
        callManager.rejectIncomingCall(msg,"BUSY");
    }


    private void notifyIncomingCall(int anInt, CallInfo callInfo) {
        L.i(TAG, "handleIncomingCall, callIndex=" + anInt);
        messageBus.postSticky(Event.obtain(3114, anInt, callInfo));
    }

    /**
     * Posts sticky 3104 with the invite flag as an int, the call index and the CallInfo; the
     * answer comes back as code 3095.
     */
    private void handleIncomingCallRequest(int anInt, CallInfo callInfo, boolean isConferenceInvite) {
        Log.i(TAG,"handleIncomingCallRequest call request is =" + anInt + "==callInfo==" + callInfo + "==isConferenceInvite==" + isConferenceInvite);
            messageBus.postSticky(Event.obtain(3104,
                    Booleans.b2i(isConferenceInvite), anInt, callInfo));
    }


    /**
     * From code 3095: arg1 is the call index and arg2 the accept flag.
     */
    private void acceptOrRejectCall(CallInfo callInfo,int call,boolean acceptCall) {
        if (acceptCall) {
            // Only acceptance replaces callIndex; a rejection leaves the current call's index
            // unchanged.
            callIndex = call;
            callManager.acceptCall(call,callInfo);
        }else {
            callManager.rejectCall(call,"busy");
        }
    }
    /**
     * The parameter shadows the callIndex field; the value from the event is used, not the stored
     * one.
     */
    private void showConferenceActivity(int callIndex) {
        L.i(TAG, "showConferenceActivity for " + callIndex);
        if (conferenceListener != null) {
            conferenceListener.showConferenceActivity(callIndex);
        }
    }

    /**
     * @return true if current thread is not the call thread.
     */
    public boolean isOffThread() {
        // Compares the caller's thread with the thread that runs the call looper.
        return Thread.currentThread() != callLooperThread.getLooper().getThread();
    }


    public void setAudioMuted(boolean muted, boolean sendIframe) {
        // Mutes audio on the stored callIndex, so it targets the call last placed or accepted.
        callManager.setMediaMuted(callIndex,muted,sendIframe,"MeidaType_Audio");
    }

    public void setMicMuted(boolean mute) {
        callManager.setMicMuted(mute);
    }

    public void startRecord(int index,String conferenceId) {
        L.i(TAG, "startRecord for " + index + "startRecord" + conferenceId);
        callManager.startRecord(index,conferenceId);
    }

    public void stopRecord(int index,String conferenceId) {
        L.i(TAG, "stopRecord for "+ index + "stopRecord" + conferenceId);
        callManager.stopRecord(index,conferenceId);
    }

    public void sendFarEndControl(int index,FECCCommand command,int value) {
        L.i(TAG, "user CallModule farEndHardwareControl " + index + "command==" + command + "angle==" + value);
        callManager.farEndHardwareControl(index,command,value);
    }

    public void transferCall(int index,String transferWho,String conferenceId) {
        callManager.transferCall(index,transferWho,conferenceId);
    }

    public void endCall() {
        callManager.endCall();
    }


    /**
     * Releases CallManager first, then quits the looper, which stops handleMessage2 and any queued
     * incoming-call work.
     */
    public void release() {
        if(callManager != null) {
            callManager.release();
        }
        callLooperThread.getLooper().quit();
    }

    public String getCallId() {
        return callManager.getCallId();
    }

    public void setLocalVideo(boolean show) {
        if (callManager != null) {
            callManager.setLocalVideo(show);
        }
    }
}
