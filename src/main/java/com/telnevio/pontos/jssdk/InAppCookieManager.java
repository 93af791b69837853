package com.telnevio.pontos.jssdk;

/**
 * Cookies of the browser that hosts the pages, for plugins that fetch on a page's behalf.
 */
public interface InAppCookieManager {
    void setPageCookie(String url, String cookie);

    String getCookie(String url);
}
