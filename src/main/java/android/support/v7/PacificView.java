package android.support.v7;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBarItem;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

/**
 * View of the work tab (PacificFragment): a tools bar with back and home buttons over the container that
 * holds the embedded browser; the page's window (BrowserView2) for that browser: its title and
 * tool bar. The tab has no page menu and is never closed, so those calls change nothing.
 */
public class PacificView extends BaseView implements BrowserView2 {

    private ToolsBar toolsBar;

    private InAppBrowserFeatures features = new InAppBrowserFeatures();

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_pacific;
    }

    @Override
    public void initViews() {
        toolsBar = (ToolsBar) getView(R.id.toolbar);
    }

    /**
     * The tools bar is not a support Toolbar, so the activity's action bar is left alone.
     */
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

    /**
     * The home button always shows; the back button only with showBack. Clicks go to the listener,
     * which tells them apart by the tags "tag_tools_bar_back" and "tag_tools_bar_home".
     */
    public void setLeftButtons(boolean showBack, View.OnClickListener listener) {
        ArrayList<ToolsBarItem> items = new ArrayList<ToolsBarItem>();
        if (showBack) {
            ToolsBarItem back = new ToolsBarItem();
            back.setIcon(getContext().getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
            back.setTag("tag_tools_bar_back");
            back.setClickListener(listener);
            items.add(back);
        }
        ToolsBarItem home = new ToolsBarItem();
        home.setIcon(getContext().getResources().getDrawable(R.drawable.ic_close_white_24dp));
        home.setTag("tag_tools_bar_home");
        home.setClickListener(listener);
        items.add(home);
        toolsBar.setLeftViews(items);
    }

    public void setTitle(String title) {
        toolsBar.setTitle(title);
    }

    /**
     * Id of the view the browser fragment is put into.
     */
    public int getContainerId() {
        return R.id.pacific_browser_container;
    }

    public void setFeatures(InAppBrowserFeatures features) {
        this.features = features;
    }

    @Override
    public InAppBrowserFeatures getFeatures() {
        return features;
    }

    @Override
    public void hideToolbar() {
        toolsBar.setVisibility(View.GONE);
    }

    @Override
    public void showToolbar() {
        toolsBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToolbarIfHidden() {
        showToolbar();
    }

    @Override
    public void hideToolbarIfShown() {
        hideToolbar();
    }

    @Override
    public void setBarColors(int statusBarColor, int toolbarColor) {
        toolsBar.setBackgroundColor(toolbarColor);
    }

    @Override
    public void exitBrowser() {
    }

    @Override
    public void reloadMenu() {
    }

    @Override
    public void showMenu() {
    }

    @Override
    public void hideMenuItems(ArrayList<String> menuItemNames) {
    }

    @Override
    public void showMenuItems(ArrayList<String> menuItemNames) {
    }

    @Override
    public void restoreDefaultMenu() {
    }

    @Override
    public void showCompactMenu() {
    }
}
