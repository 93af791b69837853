/*
 * Builds and drives a Crosswalk XWalkView for the in-app browser. loadUrlWithOptions creates the
 * view, its clients and settings, and adds it as a child; every other method goes through
 * xWalkView or cookieManager, so it must run first. Page start and stop, titles, downloads,
 * prompts and file choosers are forwarded to the BrowserCallback given there. Loads and reloads
 * pick the cache mode from the current connectivity.
 */
package android.support.v7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.telnevio.pontos.inappbrowser.browser.BaseBrowserView;
import com.telnevio.pontos.inappbrowser.browser.BrowserCallback;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * The Crosswalk engine of the in-app browser: an XWalkView whose resource client (XWalkWebClient)
 * and UI client report to the BrowserCallback, as BrowserWebView does for the system WebView.
 */
public class BrowserXWalkView extends BaseBrowserView {

    private XWalkView xWalkView;

    private XWalkCookieManager cookieManager;

    private BrowserCallback callback;

    public BrowserXWalkView(Context context) {
        super(context);
    }

    @Override
    public void loadUrlWithOptions(String customUserAgent, int textZoom, boolean debuggingEnabled, BrowserCallback callback) {
        this.callback = callback;
        this.cookieManager = new XWalkCookieManager();
        this.addView(createXWalkView(customUserAgent, textZoom));
    }

    @Override
    public void loadUrl(String url) {
        // Offline, LOAD_CACHE_ONLY serves the page from the cache instead of failing on the
        // network; online, the default mode applies.
        xWalkView.getSettings().setCacheMode(isNetworkAvailable() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ONLY);
        xWalkView.load(url, null);
    }

    @Override
    public boolean canGoBack() {
        return xWalkView.canGoBack();
    }

    @Override
    public void goBack() {
        xWalkView.goBack();
    }

    @Override
    public void clearHistory() {
        xWalkView.clearHistory();
    }

    @Override
    public void reload() {
        // Nothing is reloaded when no page has been loaded or the blank page is showing.
        if (getUrl() == null || getUrl().equals("about:blank")) return;
        xWalkView.getSettings().setCacheMode(isNetworkAvailable() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ONLY);
        xWalkView.reload();
    }

    @Override
    public void stopLoading() {
        xWalkView.stopLoading();
    }

    @Override
    public String getUrl() {
        return xWalkView.getUrl();
    }

    @Override
    public void setCookie2(String url, String cookie) {
        cookieManager.setCookie(url, cookie);
    }

    @Override
    public String getCookie(String url) {
        String host = Uri.parse(url).getHost();
        // A URL with no host, such as a relative path, gives null without asking the cookie
        // manager.
        return !TextUtils.isEmpty(host) ? cookieManager.getCookie(url) : null;
    }

    @Override
    public void setFontSize(int fontSize) {
        xWalkView.getSettings().setTextZoom(fontSize);
    }

    @Override
    public void evaluateJavascript(final ValueCallback<String> callback, final String... javascripts) {
        // Posting runs the scripts on the view's thread, whichever thread calls this. They are
        // evaluated in the given order, null entries are skipped, and every result goes to the
        // same callback.
        post(new Runnable() {
            @Override
            public void run() {
                for (String js : javascripts) {
                    if (js != null) {
                        xWalkView.evaluateJavascript(js, callback);
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        xWalkView.onDestroy();
    }

    private XWalkView createXWalkView(String customUserAgent, int textZoom) {
        xWalkView = new XWalkView(getContext());
        xWalkView.setResourceClient(new XWalkWebClient(xWalkView, callback));
        xWalkView.setUIClient(new UIClient(xWalkView));
        xWalkView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                callback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        WebSettings settings = xWalkView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The custom agent is appended after a space, so the engine's own agent string stays at
        // the front.
        settings.setUserAgentString(settings.getUserAgentString() + " " + customUserAgent);
        // The text zoom is the caller's value plus 75; for example, 25 gives a zoom of 100
        // percent.
        setFontSize(textZoom + 75);
        return xWalkView;
    }

    /**
     * A connected active network counts as available; no active network, or one that is not
     * connected, does not.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Maps the engine's page and dialog events onto BrowserCallback methods.
     */
    private class UIClient extends XWalkUIClient {

        UIClient(XWalkView view) {
            super(view);
        }

        @Override
        public void onPageLoadStarted(XWalkView view, String url) {
            callback.onPageStarted(url);
        }

        @Override
        public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
            callback.onPageFinished(url);
        }

        @Override
        public void onReceivedTitle(XWalkView view, String title) {
            callback.onTitleReceived(title);
        }

        /**
         * Prompts whose default value starts with "gap" or the JS API scheme are the bridge's.
         */
        @Override
        public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) {
            // The callback is asked only about prompts whose default value has one of the bridge
            // prefixes; the jsapi prefix counts only when it is non-empty. If the callback
            // declines, or for any other prompt, the engine's default prompt handling runs.
            String jsapiScheme = callback.getJsapiScheme();
            return (defaultValue != null && (defaultValue.startsWith("gap") || (!TextUtils.isEmpty(jsapiScheme) && defaultValue.startsWith(jsapiScheme)))
                    && callback.onJsPrompt(url, message, defaultValue, result))
                    || super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * The picker request, with its upload callback, goes on to the BrowserCallback unchanged.
         */
        @Override
        public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            callback.openFileChooser(uploadFile, acceptType, capture);
        }
    }
}
