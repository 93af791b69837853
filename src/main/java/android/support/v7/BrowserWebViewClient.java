/*
 * Handles navigation and resource loading for the native WebView. It reports page start, finish
 * and errors to the BrowserCallback, cancels loads with SSL errors, and lets the callback claim
 * navigations. Sub-resource requests whose URL starts with the callback's custom scheme are
 * rewritten to the custom host and fetched with HttpURLConnection, carrying the cookie the
 * callback holds; on Lollipop and later they also carry the page's request headers. Set-Cookie
 * values from the reply go back to the callback. Any other request, or one whose fetch throws,
 * goes to browser.interceptRequest.
 */
package android.support.v7;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnevio.pontos.inappbrowser.browser.BrowserCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrowserWebViewClient extends WebViewClient {
    /**
     * 接口回调
     */
    private BrowserCallback browser;

    public BrowserWebViewClient(BrowserCallback browser) {
        super();
        this.browser = browser;
    }

    /**
     * ssl证书校验失败时取消加载
     * @param view WebView
     * @param handler SslErrorHandler
     * @param error SslError
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancels the load on a certificate error without telling the callback.
        handler.cancel();
    }

    /**
     * 重写shouldOverrideUrlLoading，对链接跳转格式控制
     * @param view WebView
     * @param url URL str
     * @return boolean
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // On Lollipop and later this overload returns only the default; the callback is consulted
        // here only on older versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? super.shouldOverrideUrlLoading(view, url) : browser.shouldOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // When the callback returns true, the URL counts as handled and the WebView does not load
        // it.
        return browser.shouldOverrideUrlLoading(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
    }




    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        browser.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        browser.onReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        browser.onPageStarted(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // From Lollipop on, the WebResourceRequest overload below does the interception, and this
        // one just returns the default.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(view, url);
        }

        // On older versions there is no main-frame check, so every custom-scheme request is
        // fetched here, including the page itself.
        if (url.startsWith(browser.getCustomScheme())) {
            url = replaceCustomScheme(url);
            try {
                return interceptCustomScheme(url);
            } catch (Exception e) {
                // A failed fetch falls through to interceptRequest with the already rewritten URL.
                e.printStackTrace();
            }
        }

        return browser.interceptRequest(url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        // Main-frame navigations are not fetched here, only sub-resources.
        if (!request.isForMainFrame() && url.startsWith(browser.getCustomScheme())) {
            url = replaceCustomScheme(url);
            try {
                return interceptCustomScheme(url, request.getRequestHeaders());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Receives the rewritten URL if the custom-scheme fetch threw, otherwise the original URL.
        return browser.interceptRequest(url);
    }

    private WebResourceResponse interceptCustomScheme(String urlString) throws IOException {
        URL url = new URL(urlString);

        // openConnection does not connect yet, so the properties set below take effect when
        // getInputStream sends the request.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        String requestCookie = browser.getCookie(urlString);
        // Sends the cookie the callback holds for this URL.
        connection.setRequestProperty("Cookie", requestCookie);
        connection.setRequestMethod("GET");
        connection.setReadTimeout(5000);
        // Redirects are not followed, so the body of a 3xx reply is handed over as the resource
        // content.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(10000);

        // Throws for status 400 and above, which sends the caller to its fallback.
        InputStream content = connection.getInputStream();
        // The defaults stay when there is no Content-Type header. If the header has no "=",
        // getMimeType still succeeds and only charset keeps "utf-8": "text/css" gives mime
        // "text/css" and charset "utf-8".
        String mime = "text/html", charset = "utf-8";
        try {
            mime = getMimeType(connection);
            charset = getCharset(connection);
        } catch (Exception ex) {
            Log.d(BrowserWebViewClient.class.getName(), ex.toString());
        }

        // Null when the reply has no Set-Cookie header; otherwise each value is stored against the
        // rewritten URL.
        List<String> cookies = getSetCookies(connection);
        if (cookies != null) {
            for (String cookie : cookies) {
                browser.setPageCookie(urlString, cookie);
            }
        }

        // This constructor carries no status code or headers.
        return new WebResourceResponse(mime, charset, content);
    }

    private WebResourceResponse interceptCustomScheme(String urlString, Map<String, String> headers) throws IOException {
        URL url = new URL(urlString);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        String requestCookie = browser.getCookie(urlString);
        connection.setRequestProperty("Cookie", requestCookie);

        // Copies the page's request headers; a Cookie header among them replaces the one set
        // above.
        for (String key : headers.keySet()) {
            connection.setRequestProperty(key, headers.get(key));
        }

        connection.setRequestMethod("GET");
        connection.setReadTimeout(5000);
        // Unlike the pre-Lollipop path, redirects are followed, so the body comes from the final
        // target.
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(10000);

        InputStream content;
        try {
            content = connection.getInputStream();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        String mime = "text/html", charset = "utf-8";
        try {
            mime = getMimeType(connection);
            charset = getCharset(connection);
        } catch (Exception ex) {
            Log.d(BrowserWebViewClient.class.getName(), ex.toString());
        }

        List<String> cookies = getSetCookies(connection);
        if (cookies != null) {
            for (String cookie : cookies) {
                browser.setPageCookie(urlString, cookie);
            }
        }

        try {
            // Status, reason phrase and merged headers are passed through. If the constructor
            // rejects them with a RuntimeException, the stream and connection are released first.
            return new WebResourceResponse(mime, charset, connection.getResponseCode(), connection.getResponseMessage(), getResponseHeaders(connection), content);
        } catch (RuntimeException e) {
            content.close();
            connection.disconnect();
            throw e;
        }
    }

    private String replaceCustomScheme(String url) {
        return url.startsWith(browser.getCustomScheme()) ? browser.getCustomHost() + url.substring(browser.getCustomScheme().length()) : url;
    }

    private Map<String, String> getResponseHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new LinkedHashMap<>();

        // Walks the headers by index until getHeaderField returns null, skipping entries with a
        // null key. Repeated keys are joined: two Vary lines "A" and "B" become "A, B".
        for (int index = 0; true; index++) {
            String value = connection.getHeaderField(index);
            if (value == null) break;

            String key = connection.getHeaderFieldKey(index);
            if (key == null) continue;
            String previous = headers.get(key);
            headers.put(key, previous == null ? value : previous + ", " + value);
        }

        return headers;
    }

    private List<String> getSetCookies(HttpURLConnection connection) {
        return connection.getHeaderFields().get("Set-Cookie");
    }

    private String getMimeType(HttpURLConnection connection) {
        // Keeps the text before the first ";": "text/html; charset=gbk" gives "text/html". Throws
        // when there is no Content-Type header.
        return connection.getHeaderFields().get("Content-Type").get(0).split(";")[0];
    }

    private String getCharset(HttpURLConnection connection) {
        // Takes the text after the first "=": "text/html; charset=gbk" gives "gbk". Throws when
        // there is no "=".
        return connection.getHeaderFields().get("Content-Type").get(0).split("=")[1];
    }
}
