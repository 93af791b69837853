/*
 * Hosts an in-app browser screen whose view delegate is a BrowserViewImpl, and forwards lifecycle,
 * key, activity-result and permission events to an InAppBrowserPresenter. The presenter is built
 * and initialised in onCreate, so every later callback assumes it exists. Back-key handling is
 * split: the presenter may consume the press, and otherwise the activity's own onBackPressed()
 * runs.
 */
package com.telnevio.rainbow.main.features.inappbrowser.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.BrowserViewImpl;
import android.view.KeyEvent;

import com.telnevio.rainbow.common.base.BaseSwipeActivity;

public class InAppBrowserActivity extends BaseSwipeActivity<BrowserViewImpl> {
    private InAppBrowserPresenter presenter;
    private boolean resumed;
    private boolean backKeyPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The constructor hands the extras to the view first, and init() then builds the
        // presenter's model from the same extras. showAdvert() in onResume reads that model, so
        // both calls must come before the first resume.
        presenter = new InAppBrowserPresenterImpl(this, getIntent().getExtras(), viewDelegate);
        presenter.init(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        presenter.showAdvert();
    }

    @Override
    protected void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        presenter.resume();
        super.onResume();

        // showAdvert() runs on the first resume only, because resumed is never cleared; later
        // advert checks come through onNewIntent.
        if (!resumed) {
            presenter.showAdvert();
        }
        resumed = true;
    }

    @Override
    protected void bindEventListener() {
    }

    @Override
    protected Class<BrowserViewImpl> getDelegateClass() {
        return BrowserViewImpl.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed (true) after the delegate's menu is dismissed; every other key
        // goes to the superclass.
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            viewDelegate.dismissMenu();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * 处理Back键：仅在先按下、再抬起时处理，presenter未拦截时调用onBackPressed()
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event returns true, so the superclass never sees back keys. An UP with no
        // recorded DOWN is ignored, and any other key clears the flag, so DOWN-back, then another
        // key, then UP-back does nothing.
        boolean result = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyPressed = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && backKeyPressed) {
                backKeyPressed = false;
                if (!presenter.interceptBack()) {
                    onBackPressed();
                }
            }
        } else {
            backKeyPressed = false;
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        presenter.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
