/*
 * Sets up the file search screen, with a search header bar, a query hint layout and a vertical
 * list with dividers, and passes search state to the list's FileSearchAdapter. initViews must run
 * before listeners are bound or the adapter is set. startSearch, stopSearch, clearResults and
 * canLoadMore only call the adapter, and showFiles passes the results on to it.
 */
package android.support.v7;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.FileItem;
import android.support.v7.widget.DividerItemDecoration;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.filemanager.filesearch.presenter.FileSearchAdapter;
import com.telnevio.rainbow.main.ui.widget.HeaderBar;

import java.util.ArrayList;

public class FileSearchView extends BaseView {

    private HeaderBar headerBar;
    private LinearLayout queryLayout;
    private TextView keywordView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Also set as the RecyclerView's adapter, so it supplies the list rows.
     */
    private FileSearchAdapter presenter;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_file_serach;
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
        headerBar = (HeaderBar) getView(R.id.header_bar);
        headerBar.configureSearch(0);

        queryLayout = (LinearLayout) getView(R.id.layout_query);
        keywordView = (TextView) getView(R.id.text_view_keyword);

        recyclerView = (RecyclerView) getView(R.id.recycler_view_file_search_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Puts a divider between rows of the vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }

    /**
     * Needs initViews first, since headerBar is found there.
     */
    public void bindQueryListener(SearchView.OnQueryTextListener listener) {
        headerBar.setOnQueryTextListener(listener);
    }

    /**
     * Must be called before startSearch, stopSearch, clearResults and canLoadMore, which use the
     * adapter without a null check; unlike them, showFiles checks for null.
     */
    public void setPresenter(FileSearchAdapter presenter) {
        this.presenter = presenter;
        recyclerView.setAdapter(this.presenter);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void hideQueryLayout() {
        // Only a visible layout is changed, so repeat calls do nothing.
        if (this.queryLayout.getVisibility() == View.VISIBLE) {
            this.queryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 开始搜索
     */
    public void startSearch() {
        presenter.showLoading();
    }

    /**
     * 结束搜索
     */
    public void stopSearch() {
        presenter.showLoadMore();
    }

    /**
     * 清除结果
     */
    public void clearResults() {
        presenter.showNoResult();
    }


    /**
     * Items that arrive before setPresenter are dropped.
     */
    public void showFiles(ArrayList<FileItem> items) {
        if (presenter != null) {
            presenter.setItems(items);
        }
    }

    /**
     * 是否可加载更多
     */
    public boolean canLoadMore() {
        // The answer comes straight from the adapter.
        return presenter.canLoadMore();
    }
}
