package com.valvirex.sdk.otf;

import android.app.ActivityThread;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.rxbus.Event;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.module.CallModule;
import com.valvirex.sdk.module.NetworkMonitor;
import com.valvirex.sdk.module.settings.CallSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Stand-in for the XYLink OTF SDK entry point (NemoSDK). No XYLink account or call server is
 * reachable from here and there is no media engine, so: a login with a missing name or password
 * fails with 1 (invalid parameter), any other login with 4 (host error). As the SDK does, it makes
 * CallModule and NetworkMonitor on a bus of its own (on the application's context: the SDK's init,
 * which hands it one, is never called) and dials and hangs up through CallModule: makeCall reports
 * CONNECTING and, when CallModule holds no call afterwards (no call server registration), then
 * onCallFailed(4). An incoming call that CallModule announces (3104) reaches onCallReceive. The
 * in-call switches (mic, video, speaker, audio mode, camera, layout) are kept as state. Callbacks
 * arrive on the main thread.
 */
public class NemoSDK {

    /** Parameter error, as the plugin maps it. */
    private static final int ERROR_INVALID_PARAM = 1;
    /** The XYLink host cannot be reached. */
    private static final int ERROR_HOST = 4;

    private static NemoSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NemoSDKListener listener;
    private String meetingNumber;
    private boolean micMuted;
    private boolean videoMuted;
    private boolean audioOnly;
    private boolean speakerOn;
    private int cameraId = defaultCameraId();
    private int forcedLayoutPosition = -1;
    private CallModule callModule;
    private NetworkMonitor networkMonitor;

    private NemoSDK() {
    }

    public static synchronized NemoSDK getInstance() {
        if (instance == null) {
            instance = new NemoSDK();
        }
        return instance;
    }

    /** The front camera when the device has one, else the first camera. */
    public static int defaultCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    public void loginXYlinkAccount(String displayName, String password, final ConnectNemoCallback callback) {
        final int error = (displayName == null || displayName.isEmpty() || password == null || password.isEmpty())
                ? ERROR_INVALID_PARAM : ERROR_HOST;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(error);
            }
        });
    }

    /** CallModule, and the NetworkMonitor that posts the network state to it, made on first use. */
    private synchronized CallModule callModule() {
        if (callModule == null) {
            Context context = ActivityThread.currentApplication();
            RxBus messageBus = new RxBus.Builder().build();
            callModule = new CallModule(context, messageBus, new CallSettings());
            networkMonitor = new NetworkMonitor(context, messageBus);
            messageBus.subscribeOn(new Integer[]{3104}, event -> {
                CallInfo info = (CallInfo) event.getObj();
                if (listener != null) {
                    listener.onCallReceive(info.getCallerNumber(), info.getCallerName(), event.getArg1());
                }
            }, AndroidSchedulers.mainThread());
        }
        return callModule;
    }

    public void setNemoSDKListener(NemoSDKListener listener) {
        this.listener = listener;
    }

    public void makeCall(final String number, String password) {
        meetingNumber = number;
        final CallModule module = callModule();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallStateChange(NemoSDKListener.CallState.CONNECTING, number);
                }
                module.handleMessage2(Event.obtain(3000, number));
                if ((Integer) module.getStatusMap().get("activeCall") >= 0) {
                    return; // placed: it connects when the far end answers
                }
                // The call ends before it connects, so no DISCONNECTED follows.
                meetingNumber = null;
                if (listener != null) {
                    listener.onCallFailed(ERROR_HOST);
                }
            }
        });
    }

    public void hangup() {
        meetingNumber = null;
        forcedLayoutPosition = -1;
        callModule().endCall();
    }

    /** The first argument is the mute flag. */
    public void enableMic(boolean mute, boolean self) {
        micMuted = mute;
    }

    public void setVideoMute(boolean mute) {
        videoMuted = mute;
    }

    public void switchCallMode(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void switchSpeakerOnModle(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public void switchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public void forceLayout(int position) {
        forcedLayoutPosition = position;
    }

    public void shutdown() {
        hangup();
        listener = null;
    }
}
