/*
 * Base screen for the image picker. On creation it lets content draw under a translucent status
 * bar on API 19 and above, and it colours the bar with the picker's status-bar colour through a
 * tint manager that subclasses can reach.
 */
package com.telnevio.pontos.imagepicker.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import com.telnevio.rainbow.main.R;
import android.view.Window;
import android.view.WindowManager;

import com.telnevio.pontos.imagepicker.view.StatusBarTintManager;

public class ImageBaseActivity extends AppCompatActivity {

    protected StatusBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag exists only from API 19, so older versions skip it; the tint manager is set up
        // either way.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        tintManager = new StatusBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.imagepicker_status_bar);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent bit, leaving the other window flags as they
            // were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }



}
