/*
 * Draws its drawable as a chat bubble. The image is center-cropped to the view's aspect ratio and
 * scaled to the view size. It is then masked by a rounded rectangle with a small pointed tip on
 * the right edge. onDraw turns the drawable into a bitmap, and roundCorners builds the mask path
 * and composites the image into it with SRC_IN. super.onDraw is never called, so nine-patch
 * drawables leave the view blank.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnevio.rainbow.common.util.RainbowUtil;

public class ChatImageView extends ImageView {

    private Context context;

    public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatImageView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            measure(0, 0);

            if (drawable.getClass() == NinePatchDrawable.class)
                return;
            Bitmap bitmap = drawableToBitmap(drawable);
            bitmap =     roundCorners(bitmap, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap when it has one. Otherwise it renders the drawable
     * into a new ARGB bitmap of the drawable's intrinsic size, or into a 1x1 bitmap when either
     * intrinsic dimension is zero or negative.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if(bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private Bitmap roundCorners(Bitmap bmp, int width, int height) {
        // The sizes are in dp, converted to pixels: corner radius 4 and a right inset of 6 that
        // leaves room for the tip. The tip starts TIPH plus the radius below the top, spans TIPW
        // vertically and points out to the full width.
        final int ROUND_PX = RainbowUtil.dpToPx(context, 4);
        final int DTPX = RainbowUtil.dpToPx(context, 6);
        final int TIPW = RainbowUtil.dpToPx(context, 10);
        final int TIPH = RainbowUtil.dpToPx(context, 15);

        int bw = bmp.getWidth();
        int bh = bmp.getHeight();

        double scv = (double)bh / (double)bw;
        // Center crop: a source relatively taller than the view keeps its full width and trims
        // rows, otherwise it keeps its full height and trims columns. Example: a 100x200 bitmap in
        // a 100x100 view has a ratio of 2, which is at least 1, so th = 100 and rows 50 to 149 are
        // kept.
        if (scv >= (double)height / (double)width) {
            int th = bw * height / width;
            bmp = Bitmap.createBitmap(bmp, 0, (bh-th)/2, bw, th);
        } else if (scv < (double)height / (double)width) {
            int tw = bh * width / height;
            bmp = Bitmap.createBitmap(bmp, (bw-tw)/2, 0, tw, bh);
        }

        // Resizing to the exact view size keeps the mask path, which is drawn in view coordinates,
        // lined up with the image.
        if(bmp.getHeight() != height || bmp.getWidth() != width) {
            bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
        }

        Bitmap output = Bitmap.createBitmap(bmp.getWidth(),
                bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Clears to transparent so pixels outside the path stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        Path path = new Path();
        // The path runs clockwise from the top-left. It goes along the top and round the top-right
        // arc, then down the inset right side, out to the tip point and back. It continues down to
        // the bottom-right arc, along the bottom, and up the left side through both left arcs.
        path.moveTo(ROUND_PX, 0);                                        // 1
        path.lineTo(width - ROUND_PX - DTPX, 0);                        // 2
        path.arcTo(new RectF(width - ROUND_PX*2 - DTPX, 0, width - DTPX, ROUND_PX*2), 270, 90);     // 右上角
        path.lineTo(width - DTPX, TIPH + ROUND_PX);                    // 3
        path.lineTo(width, TIPH + ROUND_PX + TIPW / 2);                    // 4
        path.lineTo(width - DTPX, TIPH + ROUND_PX + TIPW);                    // 5
        path.lineTo(width - DTPX, height - ROUND_PX);                    // 6
        path.arcTo(new RectF(width - ROUND_PX*2 - DTPX, height - ROUND_PX*2, width - DTPX, height), 0, 90);  // 右下角
        path.lineTo(ROUND_PX, height);                                    // 7
        path.arcTo(new RectF(0, height - ROUND_PX*2, ROUND_PX*2, height), 90, 90);                 // 左下角
        path.lineTo(0, ROUND_PX);                                        // 8
        path.arcTo(new RectF(0, 0, ROUND_PX*2, ROUND_PX*2), 180, 90);                      // 左上角
        path.close();

        canvas.drawPath(path, paint);

        // SRC_IN keeps the image only where the path has already been painted, so the bubble
        // outline, tip included, clips the photo.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return output;
    }

}
