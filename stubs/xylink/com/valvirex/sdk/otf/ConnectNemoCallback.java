package com.valvirex.sdk.otf;

/**
 * Stand-in for the XYLink OTF SDK's login callback (see NemoSDK.loginXYlinkAccount).
 */
public interface ConnectNemoCallback {

    void onFailed(int errorCode);

    void onSuccess(LoginResponseData data, boolean isDetectingNetworkTopology);

    void onNetworkTopologyDetectionFinished(LoginResponseData data);
}
