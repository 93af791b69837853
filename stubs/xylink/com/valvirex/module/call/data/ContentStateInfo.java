package com.valvirex.module.call.data;

/**
 * Stand-in for the XYLink SDK's content-sharing state: the state name
 * ("CONTENT_STATE_IDLE", "CONTENT_STATE_RECEIVING", ...) and where and how to fetch the content.
 */
public class ContentStateInfo {

    private final String state;
    private final String authKey;
    private final String resId;
    private final String serverUrl;

    public ContentStateInfo(String state, String authKey, String resId, String serverUrl) {
        this.state = state;
        this.authKey = authKey;
        this.resId = resId;
        this.serverUrl = serverUrl;
    }

    public String getState() {
        return state;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getResId() {
        return resId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public String toString() {
        return "ContentStateInfo{state=" + state + ", resId=" + resId + ", serverUrl=" + serverUrl + "}";
    }
}
