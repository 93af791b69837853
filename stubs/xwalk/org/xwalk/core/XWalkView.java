/*
 * Stand-in for Crosswalk (org.xwalk.core): the Crosswalk web view, here a plain
 * android.webkit.WebView. Its WebViewClient and WebChromeClient hand the page's events on to the
 * XWalkResourceClient and XWalkUIClient set on it; a page element shown full screen is laid over
 * the window's content.
 */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * This is a plain WebView, whereas Crosswalk's XWalkView is a FrameLayout, so WebView's own
 * setters are open here: calling setWebViewClient or setWebChromeClient replaces the forwarding
 * clients set in init, and the XWalkResourceClient and XWalkUIClient stop hearing page events.
 */
public class XWalkView extends WebView {
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;
    // a page element (e.g. a video) shown full screen, over the window's content
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    public XWalkView(Context context) {
        super(context);
        init();
    }

    public XWalkView(Context context, Activity activity) {
        super(context);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        resourceClient = new XWalkResourceClient(this);
        uiClient = new XWalkUIClient(this);
        super.setWebViewClient(new Client());
        super.setWebChromeClient(new ChromeClient());
    }

    public void setResourceClient(XWalkResourceClient client) {
        this.resourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        this.uiClient = client;
    }

    /**
     * Loads url, or shows content (HTML) as if loaded from url when content is given.
     */
    public void load(String url, String content) {
        if (TextUtils.isEmpty(content)) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    public void onDestroy() {
        destroy();
    }

    public boolean hasEnteredFullscreen() {
        return fullscreenView != null;
    }

    public void leaveFullscreen() {
        if (fullscreenView != null) {
            fullscreenCallback.onCustomViewHidden();
            removeFullscreenView();
        }
    }

    private void removeFullscreenView() {
        if (fullscreenView != null) {
            ViewGroup parent = (ViewGroup) fullscreenView.getParent();
            if (parent != null) {
                parent.removeView(fullscreenView);
            }
            fullscreenView = null;
            fullscreenCallback = null;
        }
    }

    private class Client extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            resourceClient.onLoadStarted(XWalkView.this, url);
            uiClient.onPageLoadStarted(XWalkView.this, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            resourceClient.onLoadFinished(XWalkView.this, url);
            // Every load that finishes is reported as FINISHED, even after onReceivedError,
            // whereas Crosswalk reports FAILED or CANCELLED for loads that fail or are stopped.
            uiClient.onPageLoadStopped(XWalkView.this, url, XWalkUIClient.LoadStatus.FINISHED);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            resourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            resourceClient.onReceivedSslError(XWalkView.this, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean proceed) {
                    if (proceed != null && proceed) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }
                }
            }, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
            XWalkWebResourceResponse response = resourceClient.shouldInterceptLoadRequest(XWalkView.this,
                    new XWalkWebResourceRequest() {
                        @Override
                        public Uri getUrl() {
                            return request.getUrl();
                        }

                        @Override
                        public boolean isForMainFrame() {
                            return request.isForMainFrame();
                        }

                        @Override
                        public Map<String, String> getRequestHeaders() {
                            return request.getRequestHeaders();
                        }
                    });
            return response == null ? null : response.toWebResourceResponse();
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            View root = getRootView();
            if (fullscreenView != null || !(root instanceof ViewGroup)) {
                callback.onCustomViewHidden();
                return;
            }
            fullscreenView = view;
            fullscreenCallback = callback;
            ((ViewGroup) root).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            removeFullscreenView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            resourceClient.onProgressChanged(XWalkView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            uiClient.onReceivedTitle(XWalkView.this, title);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            return uiClient.onJsPrompt(XWalkView.this, url, message, defaultValue, new XWalkJavascriptResult() {
                @Override
                public void confirm() {
                    result.confirm();
                }

                @Override
                public void confirmWithResult(String promptResult) {
                    result.confirm(promptResult);
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            String acceptType = TextUtils.join(",", params.getAcceptTypes());
            uiClient.openFileChooser(XWalkView.this, new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            }, acceptType, params.isCaptureEnabled() ? "true" : "false");
            return true;
        }
    }
}
