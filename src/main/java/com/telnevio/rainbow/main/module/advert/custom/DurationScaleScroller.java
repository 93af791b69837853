/*
 * A Scroller that multiplies every five-argument startScroll duration by a settable factor. The
 * default of 1.0 leaves durations unchanged.
 */
package com.telnevio.rainbow.main.module.advert.custom;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScaleScroller extends Scroller {
    private double durationFactor = 1.0;

    public DurationScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double factor) {
        durationFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // For example, 600 ms at a factor of 1.5 gives 900 ms; the int cast truncates any
        // fraction.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
    }
}
