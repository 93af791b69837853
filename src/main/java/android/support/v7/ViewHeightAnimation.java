/*
 * An Animation that changes a view's layout height from its height at construction to a target
 * height with cosine easing, setting the height and requesting layout on each frame.
 */
package android.support.v7;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewHeightAnimation extends Animation {
    private View view;
    private int targetHeight, startHeight;

    public ViewHeightAnimation(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        // Read when the animation is created, so the view must already be laid out, or the start
        // height is 0.
        this.startHeight = view.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Cosine ease-in-out from the start height to the target height
        double curve = (0.5 + Math.cos((1 + interpolatedTime) * Math.PI) / 2);
        // For t = 0, 0.5 and 1 the curve is 0, 0.5 and 1, so going from 100 to 300 gives 100, 200
        // and 300.
        view.getLayoutParams().height = startHeight + (int)((targetHeight - startHeight) * curve);
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
