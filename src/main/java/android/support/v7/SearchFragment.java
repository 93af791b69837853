/*
 * Hosts the search screen: a header bar with the query field, a tip panel shown before searching,
 * a panel echoing the current query, and a RecyclerView of results. After initViews, callers wire
 * it up through setHeaderTitle, setQueryListener, setAdapter and addScrollListener, then drive it
 * with the show and hide methods. Footer states are delegated to the adapter, and each footer
 * method also hides the search tip.
 */
package android.support.v7;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.DividerItemDecoration;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.search.presenter.SearchAdapter;
import com.telnevio.rainbow.main.ui.widget.HeaderBar;

import java.util.ArrayList;

public class SearchFragment extends BaseView {
    private HeaderBar header;
    private RelativeLayout searchTipLayout;
    private LinearLayout queryLayout;
    private TextView keywordView;
    private RecyclerView recycler;

    private LinearLayoutManager layoutManager;
    private SearchAdapter adapter;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * No toolbar is supplied, and the title, navigation icon and menu id below are all 0.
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

    @Override
    public void initViews() {
        header = (HeaderBar) getView(R.id.header_bar);
        searchTipLayout = (RelativeLayout) getView(R.id.layout_search_tip);
        queryLayout = (LinearLayout) getView(R.id.layout_query);
        keywordView = (TextView) getView(R.id.text_view_keyword);

        recycler = (RecyclerView) getView(R.id.recycler_view_search_list);

        layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        // 1 is the vertical orientation, so a divider is drawn between rows.
        recycler.addItemDecoration(new DividerItemDecoration(getContext(), 1));
    }

    public void setHeaderTitle(int titleResId) {
        header.configureSearch(titleResId);
    }

    public void setQueryListener(SearchView.OnQueryTextListener listener) {
        header.setOnQueryTextListener(listener);
    }

    /**
     * The footer methods below use adapter without a null check, so this must run before any of
     * them; only showItems tolerates a missing adapter.
     */
    public void setAdapter(SearchAdapter adapter) {
        this.adapter = adapter;
        recycler.setAdapter(adapter);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        recycler.addOnScrollListener(listener);
    }

    public void showSearchTip() {
        searchTipLayout.setVisibility(View.VISIBLE);
    }

    public void hideSearchTip() {
        if (searchTipLayout.getVisibility() == View.VISIBLE) {
            searchTipLayout.setVisibility(View.GONE);
        }
    }

    public void showQuery(String keyword) {
        queryLayout.setVisibility(View.VISIBLE);
        keywordView.setText(keyword);
    }

    public void hideQuery() {
        if (queryLayout.getVisibility() == View.VISIBLE) {
            queryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the query last shown by showQuery, or the view's initial text before that.
     */
    public String getKeyword() {
        return keywordView.getText().toString();
    }

    public void showLoading() {
        adapter.showLoadingFooter();
        hideSearchTip();
    }

    public void showNoResult() {
        adapter.showNoResultFooter();
        hideSearchTip();
    }

    public void showLoadError() {
        adapter.showLoadErrorFooter();
        hideSearchTip();
    }

    public void showLoadMore() {
        adapter.showLoadMoreFooter();
        hideSearchTip();
    }

    public void showItems(ArrayList<ListItem> items) {
        hideSearchTip();
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * Estimates whether the rows fill the list by multiplying the item count by the first visible
     * child's height. Example: 5 items of 100 px in a 480 px list give 500 >= 480, so the result
     * is true. At least one child must be laid out.
     */
    public boolean isListFilled() {
        return layoutManager.getItemCount() > 0 && recycler.getHeight() <=
                layoutManager.getItemCount() * layoutManager.getChildAt(0).getHeight();
    }

    public boolean hasItems() {
        return adapter.hasResults();
    }
}
