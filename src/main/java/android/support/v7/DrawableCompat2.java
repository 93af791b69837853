/*
 * Loads a themed drawable through Resources.getDrawable(id, theme), which exists only from API 21,
 * matching the TargetApi annotation.
 */
package android.support.v7;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class DrawableCompat2 {

    public static Drawable getDrawableCompat(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }

}
