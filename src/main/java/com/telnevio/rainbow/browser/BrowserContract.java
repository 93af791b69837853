/*
 * Declares what a browser screen needs from its presenter: reading launch arguments, mapping page
 * hosts to app ids, serving offline-package files, caching pending share payloads, sharing and
 * favoriting messages, forwarding messages, reading cookie headers and logging in again.
 * Asynchronous operations return rx Observables, while the app id, active flag and cached shares
 * live in the implementation between calls.
 */
package com.telnevio.rainbow.browser;

import android.os.Bundle;
import android.support.v7.ResultCallback;
import android.support.v7.ApiResponse;
import android.webkit.WebResourceResponse;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.network.response.CreateFavResponse;
import com.telnevio.rainbow.common.network.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public interface BrowserContract {
    void initFromBundle(Bundle arguments);

    void setAppId(String appId);

    void rememberAppId(String url);

    String lookupAppId(String url);

    /**
     * Returns true when the stored patch is missing or expired; false also loads the file list
     * that loadOfflineFile searches.
     */
    boolean loadOfflinePatch(String url);

    WebResourceResponse loadOfflineFile(String url);

    void setFrontCheck(boolean flag);

    void markActive();

    void markInactive();

    rx.Observable<ApiResponse> fetchWithReferrer(String url, String referrer);

    void cacheShare(JSONArray items, String title, String type);

    ArrayList<Object> getMomentsShare();

    ArrayList<Object> getWechatShare();

    void setPendingUrl(String url);

    String getPendingUrl();

    void clearShares();

    void shareMsg(int target, MsgContent content, ResultCallback multiCallback);

    rx.Observable<CreateFavResponse> createFav(Msg msg);

    void forwardMsgs(final int action, final ArrayList<Msg> msgList, final String extId, final String selfId, final String appId);

    List<String> resolveHosts(String url);

    rx.Observable<LoginResponse> login();
}
