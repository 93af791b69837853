/*
 * Blends two ARGB colors with the source-over rule and replaces the alpha byte of a color, using
 * Android's Color channel accessors.
 */
package android.support.v7;

import android.graphics.Color;

public final class ColorUtil {

    private static final ThreadLocal<double[]> LOCAL_DOUBLES = new ThreadLocal<>();

    /**
     * Composite two potentially translucent colors over each other and returns the result.
     */
    public static int compositeColors(int fg, int bg) {
        int alpha = Color.alpha(fg);
        int alpha2 = Color.alpha(bg);
        int a = compositeAlpha(alpha, alpha2);
        int r = compositeComponent(Color.red(fg), alpha, Color.red(bg), alpha2, a);
        int g = compositeComponent(Color.green(fg), alpha, Color.green(bg), alpha2, a);
        int b = compositeComponent(Color.blue(fg), alpha, Color.blue(bg), alpha2, a);
        return Color.argb(a, r, g, b);
    }

    private static int compositeAlpha(int alpha1, int alpha2) {
        // Combined alpha is 255 minus the product of both transparencies: fg alpha 128 over bg
        // alpha 0 gives 255 - 255*127/255 = 128.
        return 0xFF - (((0xFF - alpha2) * (0xFF - alpha1)) / 0xFF);
    }

    private static int compositeComponent(int fgC, int fgA, int bgC, int bgA, int a) {
        // A fully transparent result would divide by zero, so it yields 0.
        if (a == 0) return 0;
        return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);
    }

    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Clears the top byte and shifts alpha into bits 24 to 31, so 0xFF112233 with alpha 0x80
        // becomes 0x80112233.
        return (color & 0x00ffffff) | (alpha << 24);
    }

}
