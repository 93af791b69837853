/*
 * Bottom tab bar kept in step with a ViewPager both ways: a page change selects the matching tab,
 * and a tab tap moves the pager without animation. setViewPager must run first, because the tab
 * interceptor moves the stored pager. Taps on the tab that is already selected are tracked, and
 * two such taps within 500 ms report a double click with the page index to the registered
 * listener. The badge helpers set or clear a tab's badge by its position.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.TabSelectionInterceptor;
import com.telnevio.rainbow.main.R;

public class BottomTabBar extends BottomBar implements ViewPager.OnPageChangeListener, TabSelectionInterceptor {

    private ViewPager pager;

    private DoubleClickListener doubleClickListener;

    public BottomTabBar(Context context) {
        super(context);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The pager is stored before the adapter check, so a pager without an adapter is kept even
     * though the call throws IllegalStateException. Badges also stay visible on the active tab.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(this);
        setTabSelectionInterceptor(this);
        setBadgesHideWhenActive(false);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    /**
     * A count of zero removes the badge instead of showing 0.
     */
    public void setTabBadgeCount(int position, int count) {
        BottomBarTab tab = getTabAtPosition(position);
        tab.setBadgeCount(count);
        if (count == 0) {
            tab.removeBadge();
        }
    }

    public void setTabBadgeText(int position, String text) {
        BottomBarTab tab = getTabAtPosition(position);
        tab.setBadgeText(text);
    }

    public void removeTabBadge(int postion) {
        BottomBarTab tab = getTabAtPosition(postion);
        tab.removeBadge();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTabAtPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Set by the first tap on an already selected tab and cleared by a second tap or by
     * clearPendingTask.
     */
    private boolean clickPending;

    private Handler handler = new Handler();

    private Runnable clearPendingTask = new Runnable() {
        @Override
        public void run() {
            clickPending = false;
        }
    };

    @Override
    public boolean shouldInterceptTabSelection(int oldTabId, int newTabId) {
        // Maps the tab id to a page index; any id other than the four listed falls back to page 0.
        int position = 0;
        if (newTabId == R.id.tab_channel) {
            position = 0;
        } else if (newTabId == R.id.tab_service) {
            position = 1;
        } else if (newTabId == R.id.tab_pacific) {
            position = 2;
        } else if (newTabId == R.id.tab_me) {
            position = 3;
        }

        pager.setCurrentItem(position, false);

        // double click
        if (newTabId == oldTabId) {
            // Only a reselect tap counts. The first tap arms clickPending and a second tap while
            // armed fires the listener and disarms it. With no listener set, every reselect tap
            // simply re-arms the flag.
            if (clickPending && doubleClickListener != null) {
                clickPending = false;
                doubleClickListener.onDoubleClick(position);
                handler.removeCallbacks(clearPendingTask);
            } else {
                clickPending = true;
            }
            // Each reselect tap opens a new 500 ms window. For example, taps at 0 ms and 300 ms
            // report a double click. Taps at 0 ms and 600 ms do not, because the flag was cleared
            // at 500 ms.
            handler.postDelayed(clearPendingTask, 500);
        }
        // Never intercepts, so the bar still performs its own tab selection.
        return false;
    }

    public interface DoubleClickListener {
        public void onDoubleClick(int position);
    }

}
