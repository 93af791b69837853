package android.support.v7;

import android.app.Activity;
import android.content.Intent;

/**
 * Presenter for PacificFragment, fed its lifecycle callbacks, results and toolbar clicks.
 */
interface PacificPresenter {
    void start();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void attach(Activity activity);

    void onHomeClicked();

    boolean onBackClicked();

    void onDestroyed();

    void onPaused();

    void onResumed();

}
