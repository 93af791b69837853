/*
 * Crosswalk counterpart of the native WebView client. It reports progress and load errors to the
 * BrowserCallback, refuses pages with SSL errors, and lets the callback claim navigations.
 * Sub-resource requests on the callback's custom scheme are rewritten to the custom host and
 * fetched with HttpURLConnection, using the callback's cookie and the page's request headers;
 * Set-Cookie values go back to the callback. Everything else goes to interceptXWalkRequest.
 */
package android.support.v7;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.ValueCallback;

import com.telnevio.pontos.inappbrowser.browser.BrowserCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class XWalkWebClient extends XWalkResourceClient {
    private BrowserCallback browser;

    public XWalkWebClient(XWalkView browserView, BrowserCallback browser) {
        super(browserView);
        this.browser = browser;
    }

    @Override
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        // Passing false tells the view not to proceed with the page.
        callback.onReceiveValue(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        // The callback is asked first; the default runs only if it does not claim the URL.
        return this.browser.shouldOverrideUrlLoading(url) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onProgressChanged(XWalkView view, int progress) {
        super.onProgressChanged(view, progress);
        this.browser.onProgressChanged(progress);
    }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        this.browser.onReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
        String url = request.getUrl().toString();
        // Main-frame requests are left to the view; only custom-scheme sub-resources are fetched
        // here.
        if (!request.isForMainFrame() && url.startsWith(browser.getCustomScheme())) {
            url = replaceCustomScheme(url);
            try {
                return interceptCustomScheme(url, request.getRequestHeaders());
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // Unlike the native client, this fallback receives the original URL even after a failed
        // fetch, and it is given this client as well.
        return browser.interceptXWalkRequest(this, request.getUrl().toString());
    }

    private XWalkWebResourceResponse interceptCustomScheme(String urlString, Map<String, String> headers) throws IOException {
        URL url = new URL(urlString);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        String requestCookie = this.browser.getCookie(urlString);
        connection.setRequestProperty("Cookie", requestCookie);

        for (String key : headers.keySet()) {
            connection.setRequestProperty(key, headers.get(key));
        }

        connection.setRequestMethod("GET");
        connection.setReadTimeout(5000);
        // Redirects are not followed, so a 3xx reply reaches the view with its own status and
        // headers.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(10000);

        InputStream content;
        try {
            // Throws for status 400 and above, which sends the caller to its fallback.
            content = connection.getInputStream();
        } catch (IOException ex) {
            try {
                // Closes any error body and disconnects before the exception propagates.
                InputStream error = connection.getErrorStream();
                if (error != null) error.close();
            } catch (IOException ignored) {
            }
            connection.disconnect();
            throw ex;
        }
        // The defaults stay when Content-Type is missing; charset alone stays "utf-8" when the
        // header has no "=".
        String mime = "text/html", charset = "utf-8";
        try {
            mime = getMimeType(connection);
            charset = getCharset(connection);
        } catch (Exception ex) {
            Log.d(XWalkWebClient.class.getName(), ex.toString());
        }

        List<String> cookies = getSetCookies(connection);
        if(cookies != null) {
            for( String cookie : cookies ){
                this.browser.setPageCookie(urlString, cookie);
            }
        }

        // Passes the server's status, reason phrase and merged headers through unchanged.
        return createXWalkWebResourceResponse(mime, charset, content, connection.getResponseCode(), connection.getResponseMessage(), getResponseHeaders(connection));
    }

    private String replaceCustomScheme(String url) {
        return url.startsWith(browser.getCustomScheme()) ? browser.getCustomHost() + url.substring(browser.getCustomScheme().length()) : url;
    }

    private Map<String, String> getResponseHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new LinkedHashMap<>();

        // Stops at the first null value and skips null keys; repeated keys are joined with ", ".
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
        // "text/html; charset=gbk" gives "text/html"; throws without a Content-Type header.
        return connection.getHeaderFields().get("Content-Type").get(0).split(";")[0];
    }

    private String getCharset(HttpURLConnection connection) {
        // "text/html; charset=gbk" gives "gbk"; throws when the header has no "=".
        return connection.getHeaderFields().get("Content-Type").get(0).split("=")[1];
    }
}
