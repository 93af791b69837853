package com.telnevio.rainbow.main.module.advert;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Every scroll uses this.duration, 800 ms unless attachTo sets another value.
 */
public class FixedSpeedScroller extends Scroller {

    private int duration = 800;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * Sets the duration first, then puts this scroller into ViewPager field mScroller by reflection. If
     * that fails, the stack trace is printed and the pager keeps scrolling its own way.
     */
    public void attachTo(ViewPager viewPager, int duration) {
        this.duration = duration;
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
