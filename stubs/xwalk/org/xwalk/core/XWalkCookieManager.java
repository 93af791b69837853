/*
 * Stand-in for Crosswalk (org.xwalk.core): the cookie store of the XWalkView, which here is
 * android.webkit's CookieManager.
 */
package org.xwalk.core;

import android.webkit.CookieManager;

public class XWalkCookieManager {

    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void flushCookieStore() {
        CookieManager.getInstance().flush();
    }

    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
