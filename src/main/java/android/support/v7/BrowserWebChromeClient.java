/*
 * Forwards page events from a WebView to a BrowserCallback: load progress, page title and selected
 * JavaScript prompts. It answers WebSQL quota requests and geolocation requests itself. The
 * constructor's callback is used by every forwarded event and by onJsPrompt, so it must be
 * non-null before the WebView starts loading.
 */
package android.support.v7;

import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.telnevio.pontos.inappbrowser.browser.BrowserCallback;

public class BrowserWebChromeClient extends WebChromeClient {

    /**
     * 接口回调
     */
    private BrowserCallback callback;

    /**
     *  WebSQL 数据库配额
     */
    private long databaseQuota = 100 * 1024 * 1024;


    public BrowserWebChromeClient(BrowserCallback callback) {
        super();
        this.callback = callback;
    }

    // onProgressChanged回调进度
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        callback.onProgressChanged(newProgress);
    }

    // title回调
    @Override
    public void onReceivedTitle(WebView view, String title) {
        callback.onTitleReceived(title);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants the fixed databaseQuota of 100 * 1024 * 1024 = 104,857,600 bytes. It ignores the
        // estimated size the page asked for.
        quotaUpdater.updateQuota(databaseQuota);
    }

    /**
     * 直接授予网页定位权限
     * @param origin String
     * @param callback Callback
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Passes allow=true and retain=false, so the grant covers this request only and is not
        // remembered for the origin.
        callback.invoke(origin, true, false);
    }

    /**
     * 默认值以 "gap" 或 jsapi scheme 开头的 prompt 交给回调处理
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // May be empty, and then only the "gap" prefix is matched.
        String customJsapiScheme = this.callback.getJsapiScheme();

        // The callback sees only prompts whose default value has a matching prefix. If the prefix
        // does not match, or the callback returns false, the default WebChromeClient handling
        // runs. For example, with scheme "myapi", "myapi:x" reaches the callback and "foo" does
        // not.
        return (defaultValue != null && (defaultValue.startsWith("gap") || (!TextUtils.isEmpty(customJsapiScheme) && defaultValue.startsWith(customJsapiScheme)))
                && this.callback.onJsPrompt(url, message, defaultValue, result)
        ) || super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
