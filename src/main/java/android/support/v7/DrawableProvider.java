/*
 * Holds one Drawable that callers can read and replace.
 */
package android.support.v7;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {

    Drawable getDrawable();

    void setDrawable(Drawable drawable);
}
