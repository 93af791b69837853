package com.valvirex.sdk.module.settings;

/**
 * Stand-in for the XYLink SDK's call settings: the caller's number, the account and the media
 * limits that CallModule sends as its Provision.
 */
public class CallSettings {

    private String callerNumber = "";
    private String appKey;
    private String appSecret;
    private long userId;
    private long cid;
    private String deviceType;
    private int maxFrameRateTx;
    private int maxResolutionTx;
    private int maxFrameRateRx;
    private int maxResolutionRx;
    private boolean enableIce;
    private boolean enableOpus;
    private boolean enableMulti720P;

    public String getCallerNumber() {
        return callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getMaxFrameRateTx() {
        return maxFrameRateTx;
    }

    public void setMaxFrameRateTx(int maxFrameRateTx) {
        this.maxFrameRateTx = maxFrameRateTx;
    }

    public int getMaxResolutionTx() {
        return maxResolutionTx;
    }

    public void setMaxResolutionTx(int maxResolutionTx) {
        this.maxResolutionTx = maxResolutionTx;
    }

    public int getMaxFrameRateRx() {
        return maxFrameRateRx;
    }

    public void setMaxFrameRateRx(int maxFrameRateRx) {
        this.maxFrameRateRx = maxFrameRateRx;
    }

    public int getMaxResolutionRx() {
        return maxResolutionRx;
    }

    public void setMaxResolutionRx(int maxResolutionRx) {
        this.maxResolutionRx = maxResolutionRx;
    }

    public boolean isEnableIce() {
        return enableIce;
    }

    public void setEnableIce(boolean enableIce) {
        this.enableIce = enableIce;
    }

    public boolean isEnableOpus() {
        return enableOpus;
    }

    public void setEnableOpus(boolean enableOpus) {
        this.enableOpus = enableOpus;
    }

    public boolean isEnableMulti720P() {
        return enableMulti720P;
    }

    public void setEnableMulti720P(boolean enableMulti720P) {
        this.enableMulti720P = enableMulti720P;
    }
}
