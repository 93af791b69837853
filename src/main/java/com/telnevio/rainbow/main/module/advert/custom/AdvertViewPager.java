package com.telnevio.rainbow.main.module.advert.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class AdvertViewPager extends ViewPager {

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
     * Reads static field f (hence get(null)) as the interpolator and installs a
     * DurationScaleScroller into field m. Any exception is swallowed so construction still
     * succeeds.
     */
    private void initScroller() {
        Field mScroller = null;
        try {
            mScroller = ViewPager.class.getDeclaredField("m");
            mScroller.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("f");
            interpolatorField.setAccessible(true);

            scroller = new DurationScaleScroller(getContext(), (Interpolator) interpolatorField.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The factor multiplies every scroll duration, so 2.0 makes each page change take twice as
     * long.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        scroller.setDurationFactor(scrollFactor);
    }

}
