package android.support.v7;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class x {
    /**
     * Return a drawable object associated with a particular resource ID and
     * styled for the specified theme. Below API 21 the theme is not applied.
     */
    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(id, theme);
        } else {
            return resources.getDrawable(id);
        }
    }
}
