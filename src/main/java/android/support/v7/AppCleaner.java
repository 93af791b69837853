package android.support.v7;

import android.app.Activity;

public class AppCleaner {

    /**
     * Clears the browser's cookies and the app's stored cookies. The activity argument is not used.
     */
    public static void logout(Activity activity) {

        BrowserHelper.clear();

        ApiClient3.getCookieStore().removeAll();
    }
}
