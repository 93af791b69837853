/*
 * Holds the in-app browser's page state (url, feature flags, type, message and index), fills it
 * from a saved Bundle in restoreState and answers the contract's queries from it. Features and
 * message are kept in the Bundle as JSON strings and decoded with Gson, while url checks go
 * through the shared ApiClient. Until restoreState has run, url and msg are null and features is a
 * default-built object.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.network.response.CheckUrlResponse;

public class BrowserModel implements BrowserContract {
    private Context context;

    private InAppBrowserFeatures features;

    private String url;

    private int index;

    private Msg msg;

    private int type;

    public BrowserModel(Context context) {
        this.context = context;
        // Default features are kept if the saved Bundle has no "features" key.
        this.features = new InAppBrowserFeatures();
    }

    @Override
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            // Each key is read only when present, so a partial Bundle leaves the other fields at
            // their current values.
            if (savedState.containsKey("url")) {
                this.url = savedState.getString("url");
            }

            if (savedState.containsKey("features")) {
                Gson gson = new Gson();
                this.features = gson.fromJson(savedState.getString("features"), InAppBrowserFeatures.class);
            }

            if (savedState.containsKey("type")) {
                this.type = savedState.getInt("type");
            }

            if (savedState.containsKey("msg")) {
                Gson gson = new Gson();
                this.msg = gson.fromJson(savedState.getString("msg"), Msg.class);
            }

            if (savedState.containsKey("index")) {
                this.index = savedState.getInt("index");
            }
        }
    }

    @Override
    public InAppBrowserFeatures getFeatures() {
        return this.features;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public rx.Observable<CheckUrlResponse> checkUrl(String targetUrl, int msgId) {
        // Applies the shared RxTransformers default transformer to the ApiClient call before
        // handing the Observable back.
        return ApiClient.getInstance().checkUrl(targetUrl, msgId)
                .compose(RxTransformers.<CheckUrlResponse>defaultTransformer());
    }

    @Override
    public boolean isWatermarkEnabled() {
        // A message's watermark flag 0 asks for the user's watermark; with no msg restored there
        // is none.
        return (msg != null && msg.getWatermark() == 0);
    }

    @Override
    public boolean isAppUrl() {
        return !TextUtils.isEmpty(extractAppName(this.url));
    }

    // Returns the first path segment after WEBAPP_BASE_URL, or "" if the url is not a web app url
    private String extractAppName(String url) {
        String res = "";
        // Example: for WEBAPP_BASE_URL + "calendar/index.html" the prefix is removed, leaving
        // "calendar/index.html", which is then cut at the first slash to give "calendar"; any url
        // without the prefix gives "".
        if (url.startsWith(BrowserContract.WEBAPP_BASE_URL)) {
            res = url.replace(BrowserContract.WEBAPP_BASE_URL, "");
            if (res.contains("/")) {
                res = res.substring(0, res.indexOf("/"));
            }
        }
        return res;
    }

}
