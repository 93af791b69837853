package android.support.v7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Tells whether a captured frame is worth sending to the OCR server: the file must decode, and
 * the picture must not be a flat field (a covered lens or a dark room gives one grey level).
 */
public class ImageValidator {

    // Frames are checked at a small size; the spread of the grey levels decides.
    private static final int SAMPLE_SIDE = 64;
    private static final double MIN_DEVIATION = 8.0;

    public static boolean validate(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= SAMPLE_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        double sum = 0;
        double sumSquares = 0;
        for (int pixel : pixels) {
            int grey = (((pixel >> 16) & 0xFF) + ((pixel >> 8) & 0xFF) * 2 + (pixel & 0xFF)) >> 2;
            sum += grey;
            sumSquares += grey * grey;
        }
        double mean = sum / pixels.length;
        double deviation = Math.sqrt(Math.max(0, sumSquares / pixels.length - mean * mean));
        return deviation >= MIN_DEVIATION;
    }
}
