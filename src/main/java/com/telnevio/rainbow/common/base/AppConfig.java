/*
 * Keeps app settings in the private preferences file rainbow_config, reached through one lazily
 * created instance. Only the font size is stored, as an int that the base activities read to
 * choose a theme.
 */
package com.telnevio.rainbow.common.base;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * @Title: AppConfig.java
 * @Package com.telnevio.rainbow.common.base
 */
public class AppConfig {
    private static AppConfig instance;
    private SharedPreferences preferences;

    /**
     * The instance is built from the application context, so it keeps no activity alive.
     */
    public static AppConfig getInstance(Context context) {
        if(instance == null) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    private AppConfig(Context context) {
        preferences = context.getSharedPreferences("rainbow_config", Context.MODE_PRIVATE);
    }

    public void setFontSize(int fontSize) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("app_font_size", fontSize);
        editor.apply();
    }

    public int getFontSize() {
        // Returns 1 when no size has been saved yet.
        return preferences.getInt("app_font_size", 1);
    }
}
