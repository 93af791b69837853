/*
 * Lays out webapps as a grid with dividers and a progress bar, choosing 3 or 4 columns from the
 * screen width. initViews builds the layout manager, the divider decoration and a WebappAdapter
 * from the same span count. setWebapps and setClickListener only pass through to that adapter.
 */
package android.support.v7;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.telnevio.rainbow.common.model.WebappItem;
import com.telnevio.rainbow.common.ui.Itemdecoration.GridItemDecoration;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

public class WebappView extends BaseView {

    private ProgressBar     progressBar;
    private WebappAdapter   adapter;
    /**
     * 0 means the count has not been worked out yet; getSpanCount caches it on first use.
     */
    private int             spanCount;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_webapp;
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
        progressBar = (ProgressBar) getView(R.id.progress_bar);

        RecyclerView recyclerView = (RecyclerView) getView(R.id.webapp_recycler_view);
        // The same span count feeds the layout manager, the decoration and the fragment's check
        // for whether to add the "more" tile.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        adapter = new WebappAdapter();
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider);
        recyclerView.addItemDecoration(new GridItemDecoration(divider, divider, getSpanCount()));
        recyclerView.setAdapter(adapter);
    }

    public void setWebapps(ArrayList<WebappItem> webapps) {
        adapter.setWebapps(webapps);
    }

    public void setClickListener(WebappClickListener clickListener) {
        adapter.setClickListener(clickListener);
    }

    public int getSpanCount() {
        if (spanCount == 0) {
            // 根据屏幕宽度计算Grid的SpanCount
            int pxWidth = DeviceUtil.getScreenWidthDp(getContext());
            spanCount = 3;
            // A width of 360 or more gives 4 columns; 320 stays at 3.
            if (pxWidth >= 360) {
                spanCount = 4;
            }
        }

        return spanCount;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // GONE, so the bar takes no space once it is hidden.
        progressBar.setVisibility(View.GONE);
    }
}
