/*
 * A ViewPager whose internal scroller is swapped, by reflection, for a DurationScaleScroller. That
 * scroller is built on ViewPager's own static interpolator, so page animations keep their easing
 * while setScrollDurationFactor scales how long they take.
 */
package com.telnevio.rainbow.main.module.advert.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class AdvertViewPager extends ViewPager {

    /**
     * Stays null if either reflective lookup in initScroller fails.
     */
    private DurationScaleScroller scroller = null;

    public AdvertViewPager(Context context) {
        super(context);
        initScroller();
    }

    public AdvertViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * Reads static field sInterpolator (hence get(null)) and installs a
     * DurationScaleScroller into field mScroller. Any exception is swallowed so construction still
     * succeeds.
     */
    private void initScroller() {
        Field mScroller = null;
        try {
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // Reusing the pager's interpolator keeps its easing curve, so only the duration
            // changes.
            scroller = new DurationScaleScroller(getContext(), (Interpolator) interpolatorField.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Passed straight to the scroller. A factor of 2.0 doubles each paged scroll's duration, and
     * 0.5 halves it.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setDurationFactor(scrollFactor);
    }

}
