package android.support.v7;

import android.app.Activity;

public class AppCleaner {

    /**
     * Clears cached presenters and stored cookies. The activity argument is not used.
     */
    public static void logout(Activity activity) {

        PresenterFactory.clear();

        ApiClient3.getCookieStore().removeAll();
    }
}
