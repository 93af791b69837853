/*
 * Builds one page view for InAppBrowserDialog, preferring Crosswalk and falling back to the system
 * WebView, then sends every later call to whichever was built. Page events from either engine
 * arrive in client callbacks that set the loading flag, deliver titles to a one-shot listener and
 * pass the rest to dialog methods, so the dialog handles both engines alike. Text zoom is one of
 * four steps saved in shared preferences and applied at construction and on change. For Crosswalk
 * the system cookies of a URL are copied in before loading; full screen is tracked by Crosswalk
 * itself or, on the system WebView, by the custom view fields.
 */
package com.telnevio.rainbow.cordova.inappbrowser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

/**
 * The web view of InAppBrowserDialog: a Crosswalk view (XWalkView), or the system WebView when
 * Crosswalk can't be created. It hands the page's events (load start/stop, progress, title,
 * prompts of the JS API, errors, URL overriding, request interception, file chooser) to the dialog
 * and keeps the text size the user chose (shared preference InAppBrowserDialog.SP_FONT_SIZE).
 */
public class InAppWebViewManager {
    /**
     * Added to the web view's user agent and sent with the dialog's own requests.
     */
    public static final String RAINBOW_USER_AGENT = "Rainbow";

    // text zoom (percent) of the font size choices small, normal, large, extra large
    private static final int[] TEXT_ZOOMS = {75, 100, 150, 200};

    /**
     * Receives a non-empty page title at most once per getTitle call; see onTitle.
     */
    public interface GetTitleCallback {
        void onSuccess(String title);
    }

    private final InAppBrowserDialog dialog;
    private final Context context;
    private XWalkView xWalkView;
    private WebView webView;
    /**
     * Decides which of the two views every later call goes to; fixed once the constructor ends.
     */
    private boolean crossWalkEnable;
    /**
     * True between a page's load start and stop callbacks of whichever view is in use.
     */
    private boolean loading;
    /**
     * One-shot title listener, set by getTitle and cleared by onTitle.
     */
    private GetTitleCallback titleCallback;
    /**
     * Page element shown full screen on the system WebView, with the callback that tells the
     * WebView it was hidden; both null when none is shown, and unused with Crosswalk.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public InAppWebViewManager(InAppBrowserDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
        try {
            xWalkView = new XWalkView(context);
            crossWalkEnable = true;
            initXWalkView();
        } catch (Exception | Error e) {
            xWalkView = null;
            crossWalkEnable = false;
            webView = new WebView(context);
            initWebView();
        }
        // Applied to whichever view is in use; reading the saved size here makes a new dialog show
        // pages at the user's last choice.
        WebSettings settings = getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Example: a user agent ending "Mobile Safari/537.36" becomes "... Mobile Safari/537.36
        // Rainbow".
        settings.setUserAgentString(settings.getUserAgentString() + " " + RAINBOW_USER_AGENT);
        settings.setTextZoom(TEXT_ZOOMS[getFontSize()]);
    }

    public View getInAppWebView() {
        return getWebView();
    }

    // The XWalkView is a WebView too; the settings and history are asked of it the same way.
    private WebView getWebView() {
        return crossWalkEnable ? xWalkView : webView;
    }

    public boolean isCrossWalkEnable() {
        return crossWalkEnable;
    }

    public boolean isLoading() {
        return loading;
    }

    public void load(String url, String content) {
        // Crosswalk takes url and content together; the system WebView needs two calls depending
        // on whether content is given.
        if (crossWalkEnable) {
            xWalkView.load(url, content);
        } else if (TextUtils.isEmpty(content)) {
            webView.loadUrl(url);
        } else {
            // The HTML is shown as if it came from url, so its relative links and scripts resolve
            // against url; null or empty content loads url from the network instead.
            webView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    public void refresh() {
        getWebView().reload();
    }

    public String getUrl() {
        return getWebView().getUrl();
    }

    public boolean canGoBack() {
        return getWebView().canGoBack();
    }

    public void goBack() {
        getWebView().goBack();
    }

    public boolean canGoForward() {
        return getWebView().canGoForward();
    }

    public void goForward() {
        getWebView().goForward();
    }

    /**
     * Runs a script in the page.
     */
    public void evaluateJavascript(String script) {
        getWebView().evaluateJavascript(script, null);
    }

    /**
     * The title of the page now loading, once the page tells it.
     */
    public void getTitle(GetTitleCallback callback) {
        // Only the latest listener is kept; calling again before a title arrives replaces the
        // first one, which is then never called.
        titleCallback = callback;
    }

    /**
     * What the page shares: its title and address, as JSON.
     */
    public String getContent() {
        JSONObject content = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a page without a title or address gives
            // JSON missing that key.
            content.put("title", getWebView().getTitle());
            content.put("url", getWebView().getUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    /**
     * which: 0 small, 1 normal, 2 large, 3 extra large; kept for the next pages.
     */
    public void setFontSize(int which) {
        // which must be 0 to 3; any other value throws from the array lookup before anything is
        // saved. apply writes the preference in the background.
        getWebView().getSettings().setTextZoom(TEXT_ZOOMS[which]);
        getPreferences().edit().putInt(InAppBrowserDialog.SP_FONT_SIZE, which).apply();
    }

    private int getFontSize() {
        int which = getPreferences().getInt(InAppBrowserDialog.SP_FONT_SIZE, InAppBrowserDialog.DEFAULT_FONT_SIZE);
        // A stored value outside 0..3 falls back to the dialog's default; for example 7 gives
        // DEFAULT_FONT_SIZE.
        return which >= 0 && which < TEXT_ZOOMS.length ? which : InAppBrowserDialog.DEFAULT_FONT_SIZE;
    }

    private SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(InAppBrowserDialog.INAPPBROWSER_SP, 0);
    }

    /**
     * Crosswalk keeps its own cookies: the session the app holds for url (in the system cookie
     * store) is copied into it before the page loads.
     */
    public void setCookie(String url) {
        // The system WebView reads the system cookie store itself, so only Crosswalk needs the
        // copy.
        if (crossWalkEnable) {
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                XWalkCookieManager xWalkCookieManager = new XWalkCookieManager();
                // Example: "sid=1; lang=en" is set as "sid=1" and "lang=en", each for url.
                for (String cookie : cookies.split(";")) {
                    xWalkCookieManager.setCookie(url, cookie.trim());
                }
            }
        }
    }

    /**
     * Whether a page element (e.g. a video) is shown full screen.
     */
    public boolean hasEnteredFullScreen() {
        // Crosswalk tracks full screen itself; on the system WebView it is true while
        // onShowCustomView's view is on screen.
        return crossWalkEnable ? xWalkView.hasEnteredFullscreen() : customView != null;
    }

    public void leaveFullscreen() {
        if (crossWalkEnable) {
            xWalkView.leaveFullscreen();
        } else if (customView != null) {
            // The WebView is told first, then the view is removed; hideCustomView checks
            // customView, so it does no harm if onHideCustomView also runs it.
            customViewCallback.onCustomViewHidden();
            hideCustomView();
        }
    }

    public void onDestroy() {
        if (crossWalkEnable) {
            // Releases whichever view is in use; later calls would reach a destroyed view.
            xWalkView.onDestroy();
        } else {
            webView.destroy();
        }
    }

    private void onTitle(String title) {
        GetTitleCallback callback = titleCallback;
        // Cleared before the empty check, so an empty title still uses up the listener and it is
        // not called for that page.
        titleCallback = null;
        if (callback != null && !TextUtils.isEmpty(title)) {
            callback.onSuccess(title);
        }
    }

    private void initXWalkView() {
        // Crosswalk's two clients are both needed: progress, overriding, errors and interception
        // come through the resource client, load start and stop, titles, prompts and the file
        // chooser through the UI client.
        xWalkView.setResourceClient(new XWalkResourceClient(xWalkView) {
            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                dialog.onProgressChanged(progressInPercent);
            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                return dialog.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                dialog.onReceivedLoadError(errorCode, description, failingUrl);
            }

            @Override
            public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
                WebResourceResponse response = dialog.shouldInterceptLoadRequest(request.getUrl().toString());
                // null lets Crosswalk load the request itself; otherwise the dialog's
                // WebResourceResponse is rebuilt field by field as a Crosswalk response.
                if (response == null) {
                    return null;
                }
                return createXWalkWebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData(),
                        response.getStatusCode(), response.getReasonPhrase(), response.getResponseHeaders());
            }
        });
        xWalkView.setUIClient(new XWalkUIClient(xWalkView) {
            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                // Set before the dialog hears of the load, so isLoading already reads true inside
                // the dialog's handler; the same holds for false on stop.
                loading = true;
                dialog.onPageLoadStarted(url);
            }

            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                loading = false;
                dialog.onPageLoadStopped(url);
            }

            @Override
            public void onReceivedTitle(XWalkView view, String title) {
                onTitle(title);
            }

            @Override
            public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) {
                // Crosswalk prompts go to onJavascriptModalDialog with its own result type; the
                // system WebView uses dialog.onJsPrompt below.
                return dialog.onJavascriptModalDialog(url, message, defaultValue, result);
            }

            @Override
            public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                dialog.openFileChooser(uploadFile, acceptType, capture);
            }
        });
    }

    private void initWebView() {
        // Same routing as initXWalkView, split between a WebViewClient for loading events and a
        // WebChromeClient for progress, titles, prompts, file choosing and full screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return dialog.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading = true;
                dialog.onPageLoadStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading = false;
                dialog.onPageLoadStopped(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dialog.onReceivedLoadError(errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return dialog.shouldInterceptLoadRequest(request.getUrl().toString());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                dialog.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onTitle(title);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return dialog.onJsPrompt(url, message, defaultValue, result);
            }

            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                dialog.openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                }, TextUtils.join(",", params.getAcceptTypes()), params.isCaptureEnabled() ? "true" : "false");
                // true tells the WebView the chooser is handled here and filePathCallback will be
                // answered.
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                View root = webView.getRootView();
                // A second request while one view is shown, or a root that can't hold children, is
                // refused at once through the callback.
                if (customView != null || !(root instanceof ViewGroup)) {
                    callback.onCustomViewHidden();
                    return;
                }
                // Added over the whole window root at full size, with the WebView left underneath.
                customView = view;
                customViewCallback = callback;
                ((ViewGroup) root).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    private void hideCustomView() {
        if (customView != null) {
            // Clearing both fields makes hasEnteredFullScreen false and lets a later
            // onShowCustomView succeed.
            ViewGroup parent = (ViewGroup) customView.getParent();
            if (parent != null) {
                parent.removeView(customView);
            }
            customView = null;
            customViewCallback = null;
        }
    }
}
