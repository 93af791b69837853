/*
 * Loads a picture file into a zoomable PhotoView and lays a FrameView over it that dims everything
 * but a centred square. crop maps that square from view coordinates back into bitmap pixels, using
 * the PhotoView's current display rectangle to learn where and how large the picture is drawn.
 * crop returns null until setImageSrc has stored a decoded, upright bitmap in the shared field.
 */
package com.telnevio.pontos.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

/**
 * Crop screen body: the picture can be moved and zoomed under a fixed square frame (four fifths
 * of the shorter side, centred); crop() cuts out what lies inside the frame.
 */
public class CropViewLayout extends FrameLayout {

    private static final String TAG = "CropViewLayout";
    // Pictures are loaded at most this large on their longer side
    private static final int MAX_SIDE = 2048;

    private PhotoView photoView;
    private FrameView frameView;
    private Bitmap bitmap;

    public CropViewLayout(Context context) {
        this(context, null);
    }

    public CropViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameView is added after the PhotoView so it draws on top. As a plain, non-clickable
        // view it does not consume touches, so drags and pinches still reach the PhotoView.
        photoView = new PhotoView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new FrameView(context);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the picture at path, turned upright as its EXIF orientation says.
     */
    public void setImageSrc(String path) {
        if (path == null) {
            return;
        }
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. If the file
        // can't be read, both are -1, the loop below never runs, and the real decode returns null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size doubles until the longer side fits MAX_SIDE. For example, 5000 px gives
        // 5000/2 = 2500, which is still too big, then 5000/4 = 1250, so sampleSize is 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // Fresh options are needed so that inJustDecodeBounds is off again for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            Log.w(TAG, "can't decode " + path);
            // An early return leaves any previously shown picture and bitmap in place.
            return;
        }
        int degrees = exifRotation(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The rotated copy swaps width and height for 90 and 270 degrees, so later crop maths
            // sees the upright size.
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        }
        bitmap = decoded;
        photoView.setImageBitmap(bitmap);
    }

    /**
     * The part of the picture inside the frame, or null when there is no picture or the frame
     * lies outside it.
     */
    public Bitmap crop() {
        RectF display = photoView.getDisplayRect();
        if (bitmap == null || display == null || display.width() <= 0) {
            return null;
        }
        RectF frame = frameView.getFrame();
        // PhotoView scales both axes alike, so one factor maps view pixels to bitmap pixels. For
        // example, with a bitmap 2000 wide shown 1000 wide, scale is 2. A frame left of 100 with a
        // display left of -50 then gives a source left of (100 + 50) * 2 = 300.
        float scale = bitmap.getWidth() / display.width();
        Rect source = new Rect(
                Math.round((frame.left - display.left) * scale),
                Math.round((frame.top - display.top) * scale),
                Math.round((frame.right - display.left) * scale),
                Math.round((frame.bottom - display.top) * scale));
        // intersect clips the rectangle to the bitmap and returns false when they don't overlap at
        // all. When the frame overhangs a picture edge, the crop is therefore smaller than the
        // frame and may not be square. isEmpty catches a zero-width result after rounding.
        if (!source.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || source.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, source.left, source.top, source.width(), source.height());
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Mirrored and unknown values give 0, and
     * so does a read failure, which leaves the picture as decoded.
     */
    private static int exifRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Dims everything but the square frame and outlines it.
     */
    private static class FrameView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF frame = new RectF();

        FrameView(Context context) {
            super(context);
            maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            // Converts 2 dp to pixels, e.g. 6 px at density 3.
            borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        /**
         * The frame is recomputed from the current size on every call and written into one shared
         * RectF, so a caller's reference changes with the next call. For example, a 1080x1920 view
         * gives side 864, left 108 and top 528. Before layout the size is 0, so the frame is
         * empty.
         */
        RectF getFrame() {
            float side = Math.min(getWidth(), getHeight()) * 0.8f;
            float left = (getWidth() - side) / 2;
            float top = (getHeight() - side) / 2;
            frame.set(left, top, left + side, top + side);
            return frame;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF r = getFrame();
            // The top and bottom strips span the full width, while the side strips cover only the
            // frame's height, so no area is dimmed twice. The border is drawn last, over the mask.
            canvas.drawRect(0, 0, getWidth(), r.top, maskPaint);
            canvas.drawRect(0, r.bottom, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(0, r.top, r.left, r.bottom, maskPaint);
            canvas.drawRect(r.right, r.top, getWidth(), r.bottom, maskPaint);
            canvas.drawRect(r, borderPaint);
        }
    }
}
