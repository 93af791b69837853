/*
 * Chooses one DrawableImpl by SDK level when the class loads, then routes each static drawable
 * call through it, so callers use a single API across platform versions. The implementations form
 * an inheritance chain: BaseImpl, HoneycombImpl (11), JellyBeanMr1Impl (17), KitKatImpl (19),
 * LollipopImpl (21), MarshmallowImpl (23). Each one overrides only the calls its level adds, so a
 * call missing at one level falls back to the nearest lower implementation, and finally to
 * BaseImpl's no-op or fixed default. resolve is the one static method that does not use IMPL.
 */
package android.support.v7;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DrawableCompat {
   /**
    * Assigned by the static initializer and not reassigned in this class, so the choice holds for
    * the life of the process.
    */
   static DrawableImpl IMPL;

   static {
      // Levels are tested from newest to oldest, so the highest match wins. For example, SDK 22
      // fails the >=23 test, passes >=21 and gets LollipopImpl, while SDK 16 falls through to
      // HoneycombImpl.
      int version = Build.VERSION.SDK_INT;
      if(version >= 23) {
         IMPL = new DrawableCompat.MarshmallowImpl();
      } else if(version >= 21) {
         IMPL = new DrawableCompat.LollipopImpl();
      } else if(version >= 19) {
         IMPL = new DrawableCompat.KitKatImpl();
      } else if(version >= 17) {
         IMPL = new DrawableCompat.JellyBeanMr1Impl();
      } else if(version >= 11) {
         IMPL = new DrawableCompat.HoneycombImpl();
      } else {
         IMPL = new DrawableCompat.BaseImpl();
      }

   }

   public static void jumpToCurrentState(Drawable drawable) {
      IMPL.jumpToCurrentState(drawable);
   }

   public static void setAutoMirrored(Drawable drawable, boolean mirrored) {
      IMPL.setAutoMirrored(drawable, mirrored);
   }

   /**
    * Below SDK 19 this returns false from BaseImpl, whatever the drawable.
    */
   public static boolean isAutoMirrored(Drawable drawable) {
      return IMPL.isAutoMirrored(drawable);
   }

   public static void setHotspot(Drawable drawable, float x, float y) {
      IMPL.setHotspot(drawable, x, y);
   }

   public static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
      IMPL.setHotspotBounds(drawable, left, top, right, bottom);
   }

   public static void setTint(Drawable drawable, int tint) {
      IMPL.setTint(drawable, tint);
   }

   public static void setTintList(Drawable drawable, ColorStateList tint) {
      IMPL.setTintList(drawable, tint);
   }

   public static void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
      IMPL.setTintMode(drawable, tintMode);
   }

   /**
    * Below SDK 19 this returns 0 instead of reading the drawable.
    */
   public static int getAlpha(Drawable drawable) {
      return IMPL.getAlpha(drawable);
   }

   public static void applyTheme(Drawable drawable, Resources.Theme t) {
      IMPL.applyTheme(drawable, t);
   }

   public static void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException {
      IMPL.inflate(drawable, res, parser, attrs, t);
   }

   public static Drawable unwrap(Drawable drawable) {
      return IMPL.unwrap(drawable);
   }

   /**
    * Unchecked cast: a DrawableProvider yields its getDrawable result, and any other drawable is
    * returned as is. A wrong T shows up as a ClassCastException where the caller assigns the
    * result.
    */
   public static <T extends Drawable> T resolve(Drawable drawable) {
      return (T)(drawable instanceof DrawableProvider?((DrawableProvider)drawable).getDrawable():drawable);
   }

   public static boolean applyLayoutDirection(Drawable drawable, int layoutDirection) {
      return IMPL.applyLayoutDirection(drawable, layoutDirection);
   }

   public static int getLayoutDirection(Drawable drawable) {
      return IMPL.getLayoutDirection(drawable);
   }

   /**
    * False below SDK 21, because BaseImpl returns a fixed false.
    */
   public static boolean isTintable(Drawable drawable) {
      return IMPL.isTintable(drawable);
   }

   /**
    * Null below SDK 21, from BaseImpl's fixed return.
    */
   public static ColorFilter getColorFilter(Drawable drawable) {
      return IMPL.getColorFilter(drawable);
   }

   public static void clearColorFilter(Drawable drawable) {
      IMPL.clearColorFilter(drawable);
   }

   /**
    * Used below SDK 11 and the root of the chain. Most calls are no-ops or return fixed values
    * (false, 0, null); the tint calls, unwrap and inflate go to DrawableTintHelper, and
    * clearColorFilter calls the drawable directly.
    */
   static class BaseImpl implements DrawableCompat.DrawableImpl {
      public void jumpToCurrentState(Drawable drawable) {
      }

      public void setAutoMirrored(Drawable drawable, boolean mirrored) {
      }

      public boolean isAutoMirrored(Drawable drawable) {
         return false;
      }

      public void setHotspot(Drawable drawable, float x, float y) {
      }

      public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
      }

      public void setTint(Drawable drawable, int tint) {
         DrawableTintHelper.setTint(drawable, tint);
      }

      public void setTintList(Drawable drawable, ColorStateList tint) {
         DrawableTintHelper.setTintList(drawable, tint);
      }

      public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
         DrawableTintHelper.setTintMode(drawable, tintMode);
      }

      /**
       * Returns the result of DrawableTintHelper.wrap. The Honeycomb, KitKat and Lollipop
       * overrides likewise call a wrap method; only MarshmallowImpl returns the drawable as given.
       */
      public Drawable unwrap(Drawable drawable) {
         return DrawableTintHelper.wrap(drawable);
      }

      public boolean applyLayoutDirection(Drawable drawable, int layoutDirection) {
         return false;
      }

      public int getLayoutDirection(Drawable drawable) {
         return 0;
      }

      public int getAlpha(Drawable drawable) {
         return 0;
      }

      public void applyTheme(Drawable drawable, Resources.Theme t) {
      }

      public boolean isTintable(Drawable drawable) {
         return false;
      }

      public ColorFilter getColorFilter(Drawable drawable) {
         return null;
      }

      public void clearColorFilter(Drawable drawable) {
         drawable.clearColorFilter();
      }

      public void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException {
         DrawableTintHelper.inflate(drawable, res, parser, attrs, t);
      }
   }

   /**
    * SDK 11 to 16: adds jumpToCurrentState and its own unwrap; every other call comes from
    * BaseImpl.
    */
   static class HoneycombImpl extends DrawableCompat.BaseImpl {
      public void jumpToCurrentState(Drawable drawable) {
         DrawableApi11.jumpToCurrentState(drawable);
      }

      public Drawable unwrap(Drawable drawable) {
         return DrawableApi11.wrap(drawable);
      }
   }

   /**
    * SDK 17 and 18: adds layout direction on top of HoneycombImpl.
    */
   static class JellyBeanMr1Impl extends DrawableCompat.HoneycombImpl {
      public boolean applyLayoutDirection(Drawable drawable, int layoutDirection) {
         return DrawableApi17.applyLayoutDirection(drawable, layoutDirection);
      }

      public int getLayoutDirection(Drawable drawable) {
         // A negative direction from DrawableApi17 is turned into 0, so at this level callers get
         // 0 or more. For example, -1 becomes 0.
         int dir = DrawableApi17.getLayoutDirection(drawable);
         return dir < 0?0:dir;
      }
   }

   /**
    * SDK 19 and 20: adds auto-mirroring, a real alpha read and another unwrap.
    */
   static class KitKatImpl extends DrawableCompat.JellyBeanMr1Impl {
      public void setAutoMirrored(Drawable drawable, boolean mirrored) {
         DrawableApi19.setAutoMirrored(drawable, mirrored);
      }

      public boolean isAutoMirrored(Drawable drawable) {
         return DrawableApi19.isAutoMirrored(drawable);
      }

      public Drawable unwrap(Drawable drawable) {
         return DrawableApi19.wrap(drawable);
      }

      public int getAlpha(Drawable drawable) {
         return DrawableApi19.getAlpha(drawable);
      }
   }

   /**
    * Contract each level implements; BaseImpl provides every method, so subclasses override only
    * what they change.
    */
   interface DrawableImpl {
      void jumpToCurrentState(Drawable drawable);

      void setAutoMirrored(Drawable drawable, boolean mirrored);

      boolean isAutoMirrored(Drawable drawable);

      void setHotspot(Drawable drawable, float x, float y);

      void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom);

      void setTint(Drawable drawable, int tint);

      void setTintList(Drawable drawable, ColorStateList tint);

      void setTintMode(Drawable drawable, PorterDuff.Mode tintMode);

      Drawable unwrap(Drawable drawable);

      boolean applyLayoutDirection(Drawable drawable, int layoutDirection);

      int getLayoutDirection(Drawable drawable);

      int getAlpha(Drawable drawable);

      void applyTheme(Drawable drawable, Resources.Theme t);

      boolean isTintable(Drawable drawable);

      ColorFilter getColorFilter(Drawable drawable);

      void clearColorFilter(Drawable drawable);

      void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException;
   }

   /**
    * SDK 23 and up: layout direction goes to DrawableApi23 and its value is returned as is. unwrap
    * hands back the drawable unchanged, and clearColorFilter calls the drawable instead of
    * LollipopImpl's DrawableApi21 route.
    */
   static class MarshmallowImpl extends DrawableCompat.LollipopImpl {
      public boolean applyLayoutDirection(Drawable drawable, int layoutDirection) {
         return DrawableApi23.applyLayoutDirection(drawable, layoutDirection);
      }

      public int getLayoutDirection(Drawable drawable) {
         return DrawableApi23.getLayoutDirection(drawable);
      }

      public Drawable unwrap(Drawable drawable) {
         return drawable;
      }

      public void clearColorFilter(Drawable drawable) {
         drawable.clearColorFilter();
      }
   }

   /**
    * SDK 21 and 22, and parent of MarshmallowImpl: adds hotspots, theme, tintable check, color
    * filter and inflation through DrawableApi21, and replaces BaseImpl's DrawableTintHelper tint
    * calls with DrawableApi21 ones.
    */
   static class LollipopImpl extends DrawableCompat.KitKatImpl {
      public void setHotspot(Drawable drawable, float x, float y) {
         DrawableApi21.setHotspot(drawable, x, y);
      }

      public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
         DrawableApi21.setHotspotBounds(drawable, left, top, right, bottom);
      }

      public void setTint(Drawable drawable, int tint) {
         DrawableApi21.setTint(drawable, tint);
      }

      public void setTintList(Drawable drawable, ColorStateList tint) {
         DrawableApi21.setTintList(drawable, tint);
      }

      public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
         DrawableApi21.setTintMode(drawable, tintMode);
      }

      public Drawable unwrap(Drawable drawable) {
         return DrawableApi21.wrap(drawable);
      }

      public void applyTheme(Drawable drawable, Resources.Theme t) {
         DrawableApi21.applyTheme(drawable, t);
      }

      public boolean isTintable(Drawable drawable) {
         return DrawableApi21.isTintable(drawable);
      }

      public ColorFilter getColorFilter(Drawable drawable) {
         return DrawableApi21.getColorFilter(drawable);
      }

      /**
       * MarshmallowImpl overrides this again to call the drawable's own clearColorFilter.
       */
      public void clearColorFilter(Drawable drawable) {
         DrawableApi21.clearColorFilter(drawable);
      }

      public void inflate(Drawable drawable, Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme t) throws IOException, XmlPullParserException {
         DrawableApi21.inflate(drawable, res, parser, attrs, t);
      }
   }
}
