package com.valvirex.module.call.data;

/**
 * Stand-in for the XYLink SDK's provisioning data: the account and the media limits that
 * CallModule reads from CallSettings and hands to CallManager.
 */
public class Provision {

    private final String appKey;
    private final String appSecret;
    private final long userId;
    private final long cid;
    private String deviceType;
    private int maxFrameRateTx;
    private int maxResolutionTx;
    private int maxFrameRateRx;
    private int maxResolutionRx;
    private boolean enableIce;
    private boolean enableOpus;
    private boolean enableMulti720P;

    public Provision(String appKey, String appSecret, long userId, long cid) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.userId = userId;
        this.cid = cid;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMaxFrameRateTx(int maxFrameRateTx) {
        this.maxFrameRateTx = maxFrameRateTx;
    }

    public void setMaxResolutionTx(int maxResolutionTx) {
        this.maxResolutionTx = maxResolutionTx;
    }

    public void setMaxFrameRateRx(int maxFrameRateRx) {
        this.maxFrameRateRx = maxFrameRateRx;
    }

    public void setMaxResolutionRx(int maxResolutionRx) {
        this.maxResolutionRx = maxResolutionRx;
    }

    public void setEnableIce(boolean enableIce) {
        this.enableIce = enableIce;
    }

    public void setEnableOpus(boolean enableOpus) {
        this.enableOpus = enableOpus;
    }

    public void setEnableMulti720P(boolean enableMulti720P) {
        this.enableMulti720P = enableMulti720P;
    }

    @Override
    public String toString() {
        // The secret is left out.
        return "Provision{appKey=" + appKey + ", userId=" + userId + ", cid=" + cid + ", deviceType=" + deviceType
                + ", tx=" + maxResolutionTx + "@" + maxFrameRateTx + ", rx=" + maxResolutionRx + "@" + maxFrameRateRx
                + ", ice=" + enableIce + ", opus=" + enableOpus + ", multi720P=" + enableMulti720P + "}";
    }
}
