package android.support.v7;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Cookies of the app's web views.
 */
public class CookieUtil {

    /**
     * Removes every web view cookie, so the web apps opened after a log-out do not run under the
     * previous account's session.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
