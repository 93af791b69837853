package android.support.v7;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBarItem;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

/**
 * View of the work tab (aec): a tools bar with back and home buttons over the container that
 * holds the embedded browser.
 */
public class aef extends BaseView {

    private ToolsBar toolsBar;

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
}
