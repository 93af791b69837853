/*
 * Draws the normal ImageView content, then, once a drawable resource id has been set, decodes that
 * resource on every draw and paints it unscaled at the view's top-left corner, over that content.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BgImageView extends ImageView {

    private int imageResId;

    public BgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgImageView(Context context) {
        super(context);
    }

    /**
     * Only stores the id; the image shows up on the next onDraw, which this method does not
     * request.
     */
    public void setImage(int imageResId) {
        this.imageResId = imageResId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero, the field's default, means no image has been set.
        if (imageResId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
            canvas.drawBitmap(bitmap, 0, 0, new Paint());
        }
    }

}
