/*
 * Animates progress changes instead of jumping. Each setProgress call runs an accelerating
 * animator from the current progress to the target and feeds each frame's value to the parent's
 * setProgress. A new call cancels any running animation and starts again from wherever the bar has
 * reached.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

public class SmoothProgressbar extends ContentLoadingProgressBar {

    public SmoothProgressbar(Context context) {
        this(context, null);
    }

    public SmoothProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ValueAnimator animator;

    @Override
    public void setProgress(int i) {
        int lastProgress = getProgress();
        // Cancelling first stops two animators from writing competing values. The new animation
        // starts from the partly animated value the bar now shows.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getProgress(), i);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(computeDuration(lastProgress, i));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Calls the superclass directly, bypassing this override, so an animation frame
                // does not start another animation.
                SmoothProgressbar.super.setProgress((Integer) valueAnimator
                        .getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 每加载 1% 的进度，占用的时间
     */
    private static final long ONE_STEP_DURATION = 10;

    /**
     * Allows 10 ms per unit of change in either direction. For example, going from 30 to 75 takes
     * 45 × 10 = 450 ms, and an unchanged value gives 0 ms.
     */
    private long computeDuration(int lastProgress, int nowProgress) {
        return Math.abs(lastProgress - nowProgress) * ONE_STEP_DURATION;
    }
}
