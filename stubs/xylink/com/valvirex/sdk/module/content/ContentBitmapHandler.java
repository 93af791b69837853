package com.valvirex.sdk.module.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Stand-in for the XYLink SDK's content bitmap handler: joins a decoded frame's grid of slice
 * bitmaps into the one shared-content picture.
 */
public class ContentBitmapHandler {

    private ContentFrame frame;
    private Bitmap[][] slices;

    public void setFrame(ContentFrame frame, Bitmap[][] slices) {
        this.frame = frame;
        this.slices = slices;
    }

    /** The slices drawn side by side in their rows and columns, or null before any frame. */
    public Bitmap getContentBitmap() {
        if (frame == null || slices == null || slices.length == 0 || slices[0].length == 0) {
            return null;
        }
        int width = 0;
        for (Bitmap slice : slices[0]) {
            width += slice.getWidth();
        }
        int height = 0;
        for (Bitmap[] row : slices) {
            height += row[0].getHeight();
        }
        Bitmap content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(content);
        int top = 0;
        for (Bitmap[] row : slices) {
            int left = 0;
            for (Bitmap slice : row) {
                canvas.drawBitmap(slice, left, top, null);
                left += slice.getWidth();
            }
            top += row[0].getHeight();
        }
        return content;
    }
}
