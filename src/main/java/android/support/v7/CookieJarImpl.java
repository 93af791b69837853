/*
 * Converts between OkHttp's cookie objects and java.net HttpCookie, so the CookieManager's store
 * holds the cookies. saveFromResponse chooses each cookie's domain before storing it.
 * loadForRequest asks the store for the request URI, drops cookies whose secure flag or path do
 * not fit the request, and rebuilds the rest for OkHttp. baseHost is fixed at construction and
 * only affects the domain given to host-only cookies.
 */
package android.support.v7;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookie jar over a java.net.CookieManager. Cookies that a server under baseHost sets
 * without a Domain attribute are widened to the whole baseHost domain, so the login cookie from
 * one host is also sent to the others under it.
 */
public class CookieJarImpl implements CookieJar {

    private final CookieManager cookieManager;
    private final String baseHost;

    public CookieJarImpl(CookieManager cookieManager, String baseHost) {
        this.cookieManager = cookieManager;
        this.baseHost = baseHost;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            HttpCookie httpCookie = new HttpCookie(cookie.name(), cookie.value());
            httpCookie.setPath(cookie.path());
            httpCookie.setSecure(cookie.secure());
            httpCookie.setHttpOnly(cookie.httpOnly());
            // Version 0 keeps the cookie in the Netscape format rather than RFC 2965.
            httpCookie.setVersion(0);
            if (cookie.persistent()) {
                // The max age in seconds comes from the absolute expiry: 90,500 ms ahead gives 90
                // s, and an expiry already past gives 0. Non-persistent cookies keep HttpCookie's
                // default max age.
                httpCookie.setMaxAge(Math.max(0, (cookie.expiresAt() - System.currentTimeMillis()) / 1000));
            }
            if (!cookie.hostOnly()) {
                httpCookie.setDomain(cookie.domain());
            } else if (isUnderBaseHost(url.host())) {
                httpCookie.setDomain("." + baseHost);
            } else {
                // As java.net.CookieManager.put does: a cookie without Domain is the host's.
                httpCookie.setDomain(url.host());
            }
            cookieManager.getCookieStore().add(url.uri(), httpCookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (HttpCookie httpCookie : cookieManager.getCookieStore().get(url.uri())) {
            // Secure cookies are withheld from plain http requests.
            if (httpCookie.getSecure() && !url.isHttps()) {
                continue;
            }
            String path = httpCookie.getPath();
            // A cookie path "/api" is sent with "/api/list" but not with "/web"; a cookie without
            // a path is not filtered here.
            if (path != null && !url.encodedPath().startsWith(path)) {
                continue;
            }
            // The rebuilt cookie takes the request host as its domain, and "/" when it has no
            // path.
            Cookie.Builder builder = new Cookie.Builder()
                    .name(httpCookie.getName())
                    .value(httpCookie.getValue())
                    .domain(url.host())
                    .path(path != null ? path : "/");
            if (httpCookie.getSecure()) {
                builder.secure();
            }
            if (httpCookie.isHttpOnly()) {
                builder.httpOnly();
            }
            result.add(builder.build());
        }
        return result;
    }

    private boolean isUnderBaseHost(String host) {
        // A null or empty baseHost turns widening off, so host-only cookies stay with their own
        // host.
        if (baseHost == null || baseHost.isEmpty()) {
            return false;
        }
        // The check ignores case, and the leading dot means api.<baseHost> matches while a host
        // that only ends in the same letters, such as my<baseHost>, does not.
        return host.equalsIgnoreCase(baseHost) || host.toLowerCase().endsWith("." + baseHost.toLowerCase());
    }
}
