/*
 * Static helpers for a video player: putting the hosting activity into full screen, remembering a
 * playback position per title, and printing milliseconds as clock text. setFullScreen relies on
 * the two lookups, which unwrap wrapper contexts until an activity is found. Saving and loading a
 * position share one private preferences file keyed by title.
 */
package com.telnevio.rainbow.main.module.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import java.util.Formatter;
import java.util.Locale;

public class VideoUtils {

    //设置全屏的相关属性
    @SuppressLint("RestrictedApi")
    public static void setFullScreen(Context context) {
        // The action bar is hidden only when the context unwraps to an AppCompatActivity that has
        // a support action bar; the full-screen flag is set regardless, so the context must
        // resolve to an Activity.
        android.support.v7.app.AppCompatActivity appCompatActivity = findAppCompatActivity(context);
        android.support.v7.app.ActionBar actionBar =
                appCompatActivity != null ? appCompatActivity.getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.hide();
        }
        Window win = findActivity(context).getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //Context转Activity
    private static android.support.v7.app.AppCompatActivity findAppCompatActivity(Context context) {
        if (context == null) return null;
        else if (context instanceof android.support.v7.app.AppCompatActivity) {
            return (android.support.v7.app.AppCompatActivity) context;
        }
        else if (context instanceof ContextThemeWrapper) {
            // Only support ContextThemeWrapper layers are unwrapped here, so a context behind any
            // other kind of wrapper gives null.
            return findAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    //Context转Activity
    public static Activity findActivity(Context context) {
        if (context == null) return null;
        else if (context instanceof Activity) {
            return (Activity) context;
        }
        else if (context instanceof ContextWrapper) {
            // Any ContextWrapper layer is unwrapped; a chain that ends without an Activity gives
            // null.
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    //保存播放位置

    public static void savePlayPosition(Context context, String title, long position) {
        // The title is the key, so two videos with the same title share one saved position;
        // apply() writes without blocking the caller.
        context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE)
                .edit()
                .putLong(title, position)
                .apply();
    }

    //获取上次播放的位置
    public static long getPlayPosition(Context context, String title) {
        // Gives 0 when no position was saved for this title.
        return context.getSharedPreferences("NICE_VIDEO_PALYER_PLAY_POSITION", Context.MODE_PRIVATE)
                .getLong(title, 0);
    }

   // 格式化时间播放位置
    public static String formatTime(long time) {
        String result = "00:00";
        // Zero or less, or a full day (86,400,000 ms) or more, prints 00:00.
        if (time <= 0 || time >= 24 * 60 * 60 * 1000) {
            return result;
        }
        // Example: 3,725,000 ms is 3725 s, so second 5, minute 62 % 60 = 2 and hour 1, printed
        // 1:02:05; 65,000 ms has hour 0 and prints 01:05.
        long seconds = time / 1000;
        long second = seconds % 60;
        long minute = seconds / 60 % 60;
        long hour = seconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hour > 0) {
            result = formatter.format("%d:%02d:%02d",
                    hour, minute, second).toString();
        }else {
            result = formatter.format("%02d:%02d", minute,
                    second).toString();
        }

        return result;
    }
}
