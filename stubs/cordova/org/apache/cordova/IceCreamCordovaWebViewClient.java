/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): the Cordova web view client for
 * Android 3.0 and later; also serves file:///android_asset/ URLs that carry a query or fragment,
 * which the WebView can't open by itself.
 */
package org.apache.cordova;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

public class IceCreamCordovaWebViewClient extends CordovaWebViewClient {
    private static final String TAG = "IceCreamCordovaWebViewClient";
    private static final String ASSET_PREFIX = "file:///android_asset/";

    public IceCreamCordovaWebViewClient(CordovaInterface cordova) {
        super(cordova);
    }

    public IceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (url.startsWith(ASSET_PREFIX) && (url.contains("?") || url.contains("#"))) {
            String path = Uri.decode(url.substring(ASSET_PREFIX.length()).split("[?#]")[0]);
            try {
                InputStream stream = view.getContext().getAssets().open(path);
                return new WebResourceResponse(FileHelper.getMimeType(path, cordova), "UTF-8", stream);
            } catch (IOException e) {
                LOG.e(TAG, "Error opening asset " + path + ": " + e.toString());
            }
        }
        return super.shouldInterceptRequest(view, url);
    }
}
