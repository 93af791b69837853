/*
 * Wraps a BrowserView with a load progress bar and an optional watermark, stacked as browser,
 * watermark, then progress bar. init builds these children and must run before any other instance
 * method, since each of them calls into browserView, which stays null until then. Navigation,
 * cookies, JS calls and lifecycle calls pass straight through to BrowserView. The private
 * EngineListener receives the engine's events. It drives the progress bar, injects the page script
 * when a JS API scheme is set, starts downloads, and hands the rest to the host's listener.
 */
package com.telnevio.pontos.inappbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telnevio.pontos.inappbrowser.browser.BrowserView;
import com.telnevio.pontos.inappbrowser.browser.download.FileDownloader;
import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.ApiHelper;
import com.telnevio.pontos.jssdk.common.BasePluginManager;
import com.telnevio.pontos.jssdk.common.JsapiActionReceiver;
import com.telnevio.pontos.jssdk.jsprompt.Interceptor;
import com.telnevio.pontos.jssdk.model.PageContent;
import com.telnevio.rainbow.main.ui.widget.WatermarkImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The in-app browser view a screen puts in its layout: the engine view (BrowserView) under a load
 * progress bar and, when options name a user, that user's watermark. It runs the JS API bridge
 * through BrowserView, downloads page files into the options' download folder, and reports page
 * events to the host's InAppBrowserListener.
 */
public class InAppBrowser extends FrameLayout {
    private static final String TAG = "InAppBrowser";

    private BrowserView browserView;
    private ProgressBar progressBar;
    /**
     * Set by init. Both are read later by clearCache, downloadFile and EngineListener.
     */
    private InAppBrowserOptions options;
    private InAppBrowserListener listener;

    public InAppBrowser(Context context) {
        super(context);
    }

    public InAppBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InAppBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the cookies of the given engine.
     */
    public static void clearCookies(boolean useXWalk) {
        BrowserView.clearCookies(useXWalk);
    }

    /**
     * Clears the page cache of the given engine.
     */
    public static void clearCache(Activity activity, boolean useXWalk) {
        BrowserView.clearCache2(activity, useXWalk);
    }

    public void init(InAppBrowserOptions options, InAppBrowserListener listener) {
        this.options = options;
        this.listener = listener;

        browserView = new BrowserView(getContext());
        // The engine gets EngineListener rather than the host's listener, so this class sees every
        // event first.
        browserView.setInAppBrowserListener(new EngineListener());
        browserView.init(options);
        addView(browserView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The watermark is added only for a non-empty uid. It sits above the pages and is made
        // non-clickable so taps go through to the page.
        if (!TextUtils.isEmpty(options.getUid())) {
            WatermarkImageView watermark = new WatermarkImageView(getContext());
            watermark.setText(options.getUid());
            watermark.setClickable(false);
            addView(watermark, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 matches the percent values that onProgressChanged passes in.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        // The height is 3 dp, e.g. 9 px at density 3. With no gravity set, FrameLayout places the
        // bar at the top.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
    }

    public void loadUrl(String url) {
        browserView.loadUrl(url);
    }

    public void reload() {
        browserView.reload();
    }

    public boolean canGoBack() {
        return browserView.canGoBack();
    }

    public void goBack() {
        browserView.goBack();
    }

    public String getUrl() {
        return browserView.getUrl();
    }

    public void stopLoading() {
        browserView.stopLoading();
    }

    public void clearHistory() {
        browserView.clearHistory();
    }

    /**
     * Text zoom in percent.
     */
    public void setFontSize(int fontSize) {
        browserView.setFontSize(fontSize);
    }

    /**
     * Sets one cookie (a Set-Cookie header value) for url in the engine.
     */
    public void setCookie(String url, String cookie) {
        browserView.addCookie(url, cookie);
    }

    public String getCookie(String url) {
        return browserView.getCookie(url);
    }

    /**
     * Deletes the files downloaded into dir (relative to the external storage root) and the
     * engine's page cache.
     */
    public void clearCache(String dir) {
        // The whole folder is removed, including dir itself, relative to the external storage
        // root. The engine cache is cleared only when the context is an Activity, and the XWALK
        // flag follows the options' browser type.
        deleteRecursively(new File(Environment.getExternalStorageDirectory(), dir));
        if (getContext() instanceof Activity) {
            clearCache((Activity) getContext(), options.getBrowserType() == InAppBrowserOptions.BrowserType.XWALK);
        }
    }

    /**
     * Runs a JS API action from the native side, as if the page had called it.
     */
    public void execAction(String service, String action, String callbackId, JSONArray args) {
        browserView.execJsapi(service, action, callbackId, args);
    }

    public void loadJavascript(String js) {
        // Accepts both URL-style and bare scripts, e.g. "javascript:alert(1)" becomes "alert(1)".
        if (js.startsWith("javascript:")) {
            js = js.substring("javascript:".length());
        }
        browserView.evaluateJavascript(js);
    }

    public void sendCallback(String callbackId, Object message, boolean keepCallback) {
        // This overload sends a success callback to the page; the one below sends an error
        // callback carrying a status.
        browserView.jsSuccessCallback(callbackId, message, keepCallback);
    }

    public void sendCallback(String callbackId, ApiConfig.Status status, Object message, boolean keepCallback) {
        browserView.jsErrorCallback(callbackId, status, message, keepCallback);
    }

    public void onPause() {
        browserView.onPause();
    }

    public void onResume() {
        browserView.onResume();
    }

    public void onDestroy() {
        browserView.destroy();
    }

    /**
     * The host must forward its activity results here so that BrowserView receives them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        browserView.onActivityResult(requestCode, resultCode, data);
    }

    private void downloadFile(String url, String contentDisposition, String mimetype) {
        // The file name is guessed from the URL, the Content-Disposition header and the MIME type.
        // A repeated name replaces the earlier download, since FileDownloader deletes an existing
        // target.
        String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
        File target = new File(new File(Environment.getExternalStorageDirectory(), options.getFilesDir()), name);
        // The page's cookie for this URL and the options' user agent go with the request. The
        // download runs on its own thread, so the toast below appears right away, not when the
        // file is done.
        new FileDownloader(url, browserView.getCookie(url), options.getUserAgent(), target).start();
        Toast.makeText(getContext(), "开始下载 " + name, Toast.LENGTH_SHORT).show();
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. listFiles
     * returns null for plain files and missing paths, which ends the recursion. A failed delete is
     * only logged, and the rest of the tree is still tried.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "cannot delete " + file);
        }
    }

    /**
     * What BrowserView reports: progress, errors and downloads are handled here, the rest goes to
     * the host.
     */
    private class EngineListener implements InAppBrowserListener {

        @Override
        public void onPageStarted(String url) {
            // The progress is reset on each page start, so a new load does not begin at the last
            // page's value.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            // Only the host's no-argument overload is called, so a host override of
            // onPageStarted(String) is never reached from here.
            listener.onPageStarted();
        }

        @Override
        public void onPageFinished(String url) {
            progressBar.setVisibility(View.GONE);
            // The page script is injected after every finished page, but only while getJsapiScheme
            // is non-empty, which means the JS API is enabled and a scheme is set.
            if (!TextUtils.isEmpty(options.getJsapiScheme())) {
                browserView.evaluateJavascript(ApiHelper.getPageScript());
            }
            listener.onPageFinished();
        }

        @Override
        public void onReceivedError(String description) {
            // Load errors hide the progress bar and are logged; they are not passed on to the
            // host.
            progressBar.setVisibility(View.GONE);
            Log.w(TAG, "load error: " + description);
        }

        @Override
        public void onProgressChanged(int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void onDownloadStart(String url, String contentDisposition, String mimetype) {
            downloadFile(url, contentDisposition, mimetype);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(String url) {
            // A null from the host lets the engine load the request itself.
            return listener.shouldInterceptRequest(url);
        }

        @Override
        public void onPageStarted() {
            listener.onPageStarted();
        }

        @Override
        public void onPageFinished() {
            listener.onPageFinished();
        }

        @Override
        public void onReceivedTitle(String title) {
            listener.onReceivedTitle(title);
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            return listener.shouldOverrideUrlLoading(url);
        }

        @Override
        public void onImageLongPress(String url) {
            listener.onImageLongPress(url);
        }

        @Override
        public void onPageContent(PageContent content) {
            listener.onPageContent(content);
        }

        /**
         * These factory and query calls go to the host, which supplies the JS API plugin manager,
         * interceptor, receiver actions and action receiver.
         */
        @Override
        public BasePluginManager createPluginManager() {
            return listener.createPluginManager();
        }

        @Override
        public Interceptor createInterceptor() {
            return listener.createInterceptor();
        }

        @Override
        public ArrayList<String> getReceiverActions() {
            return listener.getReceiverActions();
        }

        @Override
        public JsapiActionReceiver createActionReceiver() {
            return listener.createActionReceiver();
        }
    }
}
