package android.support.v7;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * LuminanceSource backed by the grayscale values of an Android bitmap.
 */
public final class BitmapLuminanceSource extends LuminanceSource {

  private final byte[] luminances;

  /**
   * The whole grayscale array is built here, so width*height ints and width*height bytes are held
   * during construction.
   */
  public BitmapLuminanceSource(Bitmap bitmap) {
    super(bitmap.getWidth(), bitmap.getHeight());

    // Create a grayscale copy, since the underlying image may be colored.
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    // Get a pixel array
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

    luminances = new byte[width * height];
    for (int y = 0; y < height; y++) {
      int offset = y * width;
      for (int x = 0; x < width; x++) {
        int pixel = pixels[offset + x];
        // Pixels are packed ARGB ints; alpha is ignored.
        int r = (pixel >> 16) & 0xFF;
        int g = (pixel >> 8) & 0xFF;
        int b = pixel & 0xFF;
        // For r=200, g=100, b=40 the mixed branch gives (200+100+100+40)>>2 = 110; values above
        // 127 are stored as negative bytes.
        if (r == g && g == b) {
          // Image is already greyscale, so pick any channel.
          luminances[offset + x] = (byte) r;
        } else {
          // Calculate luminance cheaply, favoring green.
          luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
        }
      }
    }
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    if (y < 0 || y >= getHeight()) {
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    }
    int width = getWidth();
    // A supplied row is reused only when it holds at least width bytes, otherwise a new array is
    // returned, so use the return value.
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    System.arraycopy(luminances, y * width, row, 0, width);
    return row;
  }

  @Override
  public byte[] getMatrix() {
    // Returns the internal array itself, so a caller's writes change later getRow results.
    return luminances;
  }
}
