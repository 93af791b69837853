/*
 * Adapts a fixed list of already-built views for a ViewPager. Each page's key object is the view
 * itself, so adding, removing and identity matching all work on the same instance.
 */
package com.telnevio.rainbow.main.module.advert;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;

public class AdvertPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;

    public AdvertPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    /**
     * Adds the view at this position to the pager and returns that view as the page key.
     * isViewFromObject then matches it by reference.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the list as it is now, so changing the list changes the count.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
