/*
 * Drives the main screen's custom view pager and bottom tab bar, and forwards adapter setup,
 * badges and page queries to them. initViews turns on swiping and turns off over-scroll effects.
 * setAdapter must come after it, and it links the tab bar to the pager so tab selection follows
 * the pages. Tab indices are fixed here: the badge count goes to tab 0, and badge text and badge
 * removal go to tab 3.
 */
package android.support.v7;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.rainbow.main.ui.widget.BottomTabBar;
import com.telnevio.rainbow.main.ui.widget.CustomViewPager;

public class MainView extends BaseView {

    private CustomViewPager viewPager;
    private BottomTabBar tabBar;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public int getNavigationIcon() {
        return 0;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public void initViews() {
        viewPager = (CustomViewPager) getView(R.id.custom_view_pager);
        viewPager.setPagingEnabled(true);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        tabBar = (BottomTabBar) getView(R.id.bottom_tab_bar);
    }

    public void setAdapter(RainbowActivity.TabPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Up to three pages on each side of the current one are kept alive, so switching among
        // nearby tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        tabBar.setViewPager(viewPager);
    }

    public int getViewPagerId(){
        return viewPager.getId();
    }

    public void setDoubleClickListener(BottomTabBar.DoubleClickListener onDoubleClickListener){
        tabBar.setOnDoubleClickListener(onDoubleClickListener);
    }

    public void setHomeTabBadge(int count){
        tabBar.setTabBadgeCount(0, count);
    }

    public void setLastTabText(String text) {
        tabBar.setTabBadgeText(3, text);
    }

    public void clearTabBadge(){
        // Removes only tab 3's badge. A count set on tab 0 by setHomeTabBadge stays.
        tabBar.removeTabBadge(3);
    }

    public int getCurrentPage(){
        return viewPager.getCurrentItem();
    }

}
