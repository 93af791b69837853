/*
 * ViewPager that pages only when a touch starts within 5 px of the screen's left edge or within 5
 * px of the view's width from the right. Any other gesture is neither handled nor intercepted, so
 * it goes to the child views.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    public CustomViewPager(Context context) {
        super(context);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The value is recomputed on every ACTION_DOWN, overwriting whatever setPagingEnabled
            // stored. getRawX is screen-relative while getWidth is the view's own, so the
            // right-edge test matches the screen edge only when the pager spans the screen.
            pagingEnabled = (event.getRawX() <= 5) || (event.getRawX() >= this.getWidth() - 5);
        }

        // The && short-circuits, so when paging is off the pager's own handler never sees the
        // gesture.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            pagingEnabled = (event.getRawX() <= 5) || (event.getRawX() >= this.getWidth() - 5);

        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }

}
