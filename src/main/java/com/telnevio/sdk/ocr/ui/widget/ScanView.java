/*
 * Animates a 10 px band that moves down across an image view and redraws about every 60 ms. Each
 * onDraw call advances the shared scanOffset by 10 and paints a gradient from transparent to blue
 * that ends at that offset. It then schedules the next frame, and resetScan puts the band back at
 * the top.
 */
package com.telnevio.sdk.ocr.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The scan view
 * <p>
 */
public class ScanView extends ImageView {

    private Paint paint;
    private Path clipPath;
    /**
     * The band's bottom edge in pixels; it grows by 10 per frame and returns to 0 once it reaches
     * the view height.
     */
    private int scanOffset = 0;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // setClipToOutline exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(true);
        }

        clipPath = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        // Alpha 0xFF keeps the shader colours fully opaque; the colour itself is replaced by the
        // gradient shader installed in onDraw.
        paint.setAlpha(0xFF);
    }

    /**
     * The next onDraw adds 10 first, so the first band after a reset spans y=0 to y=10.
     */
    public void resetScan() {
        scanOffset = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // moves the scan line down 10px per frame, wrapping at the bottom

        scanOffset += 10;
        // Drawing is clipped to the whole view.
        clipPath.reset();
        clipPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);
        canvas.clipPath(clipPath);
        // The gradient covers the same 10 px as the rectangle; for example, offset 30 fades from
        // transparent at y=20 to blue at y=30.
        Shader gShader = new LinearGradient(
                0, scanOffset - 10, 0, scanOffset,
                new int[]{Color.TRANSPARENT, Color.rgb(66, 165, 245)}, null, Shader.TileMode.CLAMP);
        paint.setShader(gShader);
        canvas.drawRect(0, scanOffset - 10, getWidth(), scanOffset, paint);

        // The wrap check runs after drawing, so a band at or past the bottom is still drawn once
        // before the reset.
        if (scanOffset >= getHeight()) {
            scanOffset = 0;
        }

        // This self-scheduling keeps the animation going for as long as the view keeps being
        // drawn.
        postInvalidateDelayed(60);
        super.onDraw(canvas);
    }
}
