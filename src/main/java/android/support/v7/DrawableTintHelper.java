/*
 * Static helpers that apply tint only to drawables implementing TintAwareDrawable and do nothing
 * for any other drawable. wrap returns tint-aware drawables unchanged and puts any other one
 * inside a new DrawableWrapper, so callers should keep using the returned object. inflate hands
 * the parser and attributes straight to the drawable's own three-argument inflate.
 */
package android.support.v7;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import android.support.v4.graphics.drawable.TintAwareDrawable;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class DrawableTintHelper {

    /**
     * Each of the three tint setters checks the type first, so a plain Drawable neither fails nor
     * changes.
     */
    public static void setTint2(Drawable drawable, int color) {
        if (drawable instanceof TintAwareDrawable) {
            ((TintAwareDrawable) drawable).setTint(color);
        }
    }

    public static void setTintList2(Drawable drawable, ColorStateList tint) {
        if (drawable instanceof TintAwareDrawable) {
            ((TintAwareDrawable) drawable).setTintList(tint);
        }
    }

    public static void setTintMode2(Drawable drawable, PorterDuff.Mode tintMode) {
        if (drawable instanceof TintAwareDrawable) {
            ((TintAwareDrawable) drawable).setTintMode(tintMode);
        }
    }

    /**
     * A null drawable is not tint-aware, so it too goes into a new wrapper.
     */
    public static Drawable wrap(Drawable drawable) {
        if (!(drawable instanceof TintAwareDrawable)) {
            return new android.support.v7.graphics.drawable.DrawableWrapper(drawable);
        }
        return drawable;
    }

    public static void inflate(Drawable drawable, Resources res, XmlPullParser parser,
                               AttributeSet attrs, Resources.Theme theme)
        throws XmlPullParserException, IOException {
        drawable.inflate(res, parser, attrs);
    }
}
