/*
 * Stand-in for Crosswalk (org.xwalk.core): the resource callbacks of an XWalkView (loading,
 * progress, errors, URL overriding, request interception). XWalkView calls them from its
 * WebViewClient / WebChromeClient.
 */
package org.xwalk.core;

import android.net.http.SslError;
import android.webkit.ValueCallback;

import java.io.InputStream;
import java.util.Map;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    /**
     * @return a response to use in place of loading the request, or null to load it
     */
    public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
        return null;
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * @return true if the client handles the URL itself, false to load it in the view
     */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    /**
     * The client answers callback with true to go on despite the error, false to cancel the load.
     */
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        callback.onReceiveValue(false);
    }

    public XWalkWebResourceResponse createXWalkWebResourceResponse(String mimeType, String encoding, InputStream data,
                                                                   int statusCode, String reasonPhrase,
                                                                   Map<String, String> responseHeaders) {
        return new XWalkWebResourceResponse(mimeType, encoding, data, statusCode, reasonPhrase, responseHeaders);
    }
}
