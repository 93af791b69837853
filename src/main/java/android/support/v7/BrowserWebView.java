/*
 * Hosts a native WebView inside a BaseBrowserView and maps the base class's browser operations
 * onto it. loadUrlWithOptions must be called first. It stores the callback, builds and configures
 * the WebView, wires its chrome client, view client and download listener to that callback, and
 * adds it as a child. Every other method uses webView or webSettings and so depends on that step.
 * Loads and reloads choose the cache mode from current connectivity, and cookies are keyed by the
 * URL's host.
 */
package android.support.v7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telnevio.pontos.inappbrowser.browser.BaseBrowserView;
import com.telnevio.pontos.inappbrowser.browser.BrowserCallback;

public class BrowserWebView extends BaseBrowserView {
    /**
     * 原生WebView
     */
    private WebView webView;

    /**
     * Set in configureSettings and reused by loadUrl and reload to switch the cache mode.
     */
    private WebSettings webSettings;


    private BrowserCallback callback;

    public BrowserWebView(Context context) {
        super(context);
    }

    @Override
    public void loadUrlWithOptions(String customUserAgent, int textZoom, boolean debuggingEnabled, BrowserCallback callback) {
        // Stored before createWebView because the clients and download listener built there read
        // this field.
        this.callback = callback;
        this.addView(createWebView(customUserAgent, textZoom, debuggingEnabled));
    }

    @Override
    public void loadUrl(String url) {
        // Online, pages load normally. Offline, only cached copies are served, so a page that was
        // never cached fails instead of going to the network.
        if (isNetworkAvailable()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        webView.loadUrl(url);
    }

    @Override
    public void setFontSize(int fontSize) {
        // configureSettings passes textZoom + 75 here as a percentage, so textZoom 25 gives 100%
        // and textZoom 0 gives 75%.
        webView.getSettings().setTextZoom(fontSize);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void reload() {
        // There is nothing to reload before a real page has loaded.
        if (this.getUrl() == null || this.getUrl().equals("about:blank")) return;

        if (this.isNetworkAvailable()) {
            this.webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            this.webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        webView.reload();
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void setCookie2(String url, String content) {
        CookieManager cookieManager = CookieManager.getInstance();
        String host = Uri.parse(url).getHost();
        cookieManager.setCookie(host, content);
    }

    @Override
    public String getCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String host = Uri.parse(url).getHost();

        // A URL without a host yields null instead of a cookie lookup.
        return !TextUtils.isEmpty(host) ? cookieManager.getCookie(host) : null;
    }

    /**
     * 动态执行js
     */
    @Override
    public void evaluateJavascript(final ValueCallback<String> callback, final String... javascripts) {
        // Posting runs the scripts on the view's UI thread, in the order given, after work already
        // queued there.
        this.post(new Runnable() {
            @Override
            public void run() {
                for (String js : javascripts) {
                    // Before KitKat, each script is loaded as a javascript: URL, so callback never
                    // receives a result on those versions.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webView.loadUrl("javascript:" + js);
                    } else {
                        webView.evaluateJavascript(js, callback);
                    }
                }
            }
        });
    }


    private View createWebView(String customUserAgent, int textZoom, boolean debuggingEnabled) {
        webView = new WebView(getContext());
        webView.setWebChromeClient(new BrowserWebChromeClient(callback));
        webView.setWebViewClient(new BrowserWebViewClient(callback));
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                callback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });

        configureSettings(customUserAgent, textZoom, debuggingEnabled);
        return webView;
    }

    private void configureSettings(String customUserAgent, int textZoom, boolean debuggingEnabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(debuggingEnabled);
        }

        // Kept in the field so loadUrl and reload can change the cache mode later.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // user-agent
        String currentUserAgent = webSettings.getUserAgentString();
        // Appends the custom string after a space, keeping the platform agent intact. A null
        // customUserAgent would append the text "null".
        webSettings.setUserAgentString(currentUserAgent + " " + customUserAgent);

        // font-size
        setFontSize(textZoom + 75);

        webView.requestFocus();
        webView.requestFocusFromTouch();

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo means there is no active network.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
