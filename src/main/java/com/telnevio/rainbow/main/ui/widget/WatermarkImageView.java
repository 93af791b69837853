/*
 * Draws the image as usual and then, once setText has given it a string, tiles that string
 * diagonally across the view as a faint grey watermark. The canvas is shifted and rotated by -45
 * degrees around a square as wide as the view's diagonal, so the rotated rows still reach every
 * corner.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnevio.rainbow.main.R;

public class WatermarkImageView extends ImageView {
    /**
     * A colour resource id, resolved to a colour value in onDraw.
     */
    private static final int DEFAULT_TEXT_COLOR = R.color.color_grey_500;

    private String text;

    private int textColor = DEFAULT_TEXT_COLOR;

    /**
     * Text size and spacing are raw pixel values and are not scaled for screen density.
     */
    private int textSize = 48;

    private int verticalSpacing = 160;

    private int horizontalSpacing = 160;

    public WatermarkImageView(Context context) {
        super(context);
    }

    public WatermarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatermarkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the text without invalidating the view, so the watermark appears on the next
     * redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (text != null) {

        int width = getWidth();
        int height = getHeight();

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(textColor));
        // An alpha of 80 out of 255 makes the text translucent.
        paint.setAlpha(80);

        float textWidth = paint.measureText(text);

        // For example, a 300×400 view has a diagonal of 500. With 200-pixel-wide text, each row
        // holds (int)(500 / 360 + 1) = 2 copies, and there are 500 / 208 + 1 = 3 rows. The +1 adds
        // a copy or row to cover the last partial gap.
        int diagonalLength = (int) Math.sqrt((width * width + height * height));
        int numbersPerLine = (int) ((diagonalLength / (textWidth + horizontalSpacing)) + 1);
        int segmentCount = (int) ((diagonalLength / (textSize + verticalSpacing)) + 1);
        // Centres the diagonal-sized square on the view, in the example by (-100, -50), and then
        // rotates about that square's centre.
        canvas.translate((width - diagonalLength) / 2, (height - diagonalLength) / 2);

        canvas.rotate(-45, diagonalLength / 2, diagonalLength / 2);
        // The first baseline sits one text size down, so the top row is not cut off above the
        // square.
        int positionY = textSize;
        int positionX = 0;
        for (int j = 0; j < segmentCount; j++) {
            positionX = 0;
            for (int i = 0; i < numbersPerLine; i++) {
                canvas.drawText(text, positionX, positionY, paint);
                positionX += (textWidth + horizontalSpacing);
            }
            positionY += textSize + verticalSpacing;
        }
        }
    }
}
