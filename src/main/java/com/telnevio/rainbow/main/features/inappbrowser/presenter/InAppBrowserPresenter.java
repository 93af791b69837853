/*
 * Lists the calls InAppBrowserActivity makes on its presenter: lifecycle steps, back interception,
 * advert display, and activity and permission results.
 */
package com.telnevio.rainbow.main.features.inappbrowser.presenter;

import android.content.Intent;
import android.os.Bundle;

interface InAppBrowserPresenter {
    void pause();
    void resume();
    void init(Bundle extras);
    void destroy();
    boolean interceptBack();
    void onActivityResult(int requestCode, int resultCode, Intent intent);
    void showAdvert();
    void onRequestPermissionsResult(int i, String[] strings, int[] grantResults);
}
