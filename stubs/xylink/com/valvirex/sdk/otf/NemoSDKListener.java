package com.valvirex.sdk.otf;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Stand-in for the XYLink OTF SDK's call listener (see NemoSDK), with its state enums.
 */
public interface NemoSDKListener {

    enum CallState {
        CONNECTING, CONNECTED, DISCONNECTED
    }

    enum ContentState {
        CONTENT_START, CONTENT_STOP
    }

    enum NemoDualState {
        NEMO_DUAL_STAT_IDLE, NEMO_DUAL_STATE_RECEIVING, NEMO_DUAL_STATE_NOBANDWIDTH
    }

    void onCallStateChange(CallState state, String meetingNumber);

    void onCallFailed(int reason);

    void onRosterChange(RosterWrapper roster);

    void onVideoDataSourceChange(List<VideoInfo> videoInfos);

    void onConfMgmtStateChanged(int reason, String action, boolean self);

    void onKickOut(int uid, int reason);

    void onNetworkIndicatorLevel(int level);

    void onContentStateChanged(ContentState contentState);

    void onNewContentReceive(Bitmap bitmap);

    void onRecordStatusNotification(int status, boolean self, String uid);

    void onCallReceive(String number, String name, int callType);

    void onVideoStatusChange(int videoStatus);

    void onIMNotification(int reason, String name, String text);

    void onDualStreamStateChange(int reason, NemoDualState state, int uid, String name);
}
