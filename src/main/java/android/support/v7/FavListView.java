/*
 * Drives the favorites list screen: a RecyclerView with a vertical linear layout, a search button
 * in the toolbar, footer states forwarded to the adapter, an action sheet for one favorite and a
 * share picker. initViews must run first, and setAdapter must run before any of the footer,
 * appendFavs or canLoadMore calls, which all go through the adapter field. Choices from the
 * dialogs are reported back through the listeners the caller passes in.
 */
package android.support.v7;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.ListViewItem;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.view.ListViewDialog;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBarItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListAdapter;

import java.util.ArrayList;

public class FavListView extends BaseView {

    private ToolsBar toolBar;
    private RecyclerView favRecycler;
    private FavListAdapter adapter;
    private LinearLayoutManager layoutManager;

    private android.support.v7.app.AlertDialog actionDialog;
    private ListViewDialog shareDialog;

    public interface FavMenuListener {
        void onItemSelected(String action);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_fav_list;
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

        toolBar = (ToolsBar) getView(R.id.toolbar);
        favRecycler = (RecyclerView) getView(R.id.recycler_view_fav_list);

        layoutManager = new LinearLayoutManager(getContext());

        favRecycler.setLayoutManager(layoutManager);

        // Change animations are switched off on the default animator, and then the animator is
        // removed entirely, so item updates redraw without any animation.
        RecyclerView.ItemAnimator animator = favRecycler.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        favRecycler.setItemAnimator(null);
    }

    public void addSearchAction(View.OnClickListener listener) {

        ArrayList<ToolsBarItem> rightItems = new ArrayList<>();

        ToolsBarItem item1 = new ToolsBarItem();
        item1.setIcon(getContext().getResources().getDrawable(R.drawable.ic_search_white_24dp));
        item1.setClickListener(listener);
        rightItems.add(item1);

        // Replaces the toolbar's right-hand views with this single search icon.
        toolBar.setRightViews(rightItems);
    }

    public void setAdapter(FavListAdapter adapter) {
        this.adapter = adapter;
        favRecycler.setAdapter(adapter);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        favRecycler.addOnScrollListener(listener);
    }

    public void showLoadMoreFooter() {
        adapter.showLoadMore();
    }

    public void showLoadingFooter() {
        adapter.showLoading();
    }

    public void showErrorFooter() {
        adapter.showLoadError();
    }

    public void showEmptyFooter() {
        adapter.showNoResult();
    }

    public void appendFavs(ArrayList<Fav> newFavs) {
        // The list is passed straight to the adapter's setFavs.
        adapter.setFavs(newFavs);
    }

    public boolean canLoadMore() {
        return adapter.canLoadMore();
    }

    public void scrollToPosition(final int position, final boolean smoothScroll) {

        // Posted to the view's message queue, so the scroll runs after work already queued, such
        // as a layout pending from new data.
        favRecycler.post(new Runnable() {
            @Override
            public void run() {
                if (smoothScroll) {
                    favRecycler.smoothScrollToPosition(position);
                } else {
                    favRecycler.scrollToPosition(position);
                }
            }
        });
    }

    public void showFavMenu(Fav fav, final FavMenuListener listener) {

        ArrayList<String> actions = new ArrayList<>();

        // Type 10 gets no speech entry; for other types the entry is "stop" while that fav is
        // being spoken and "read aloud" otherwise.
        if (fav.getType() != 10) {

            if (SpeechHelper.isSpeaking(fav.id)) {
                actions.add("停止"); // 停止
            } else {
                actions.add("朗读"); // 朗读
            }
        }

        // 复制
        if (fav.copy == 0) {
            actions.add("复制"); // 复制
        }

        // 分享
        if (fav.share == 0) {
            actions.add("分享"); // 分享
        }

        // 删除
        actions.add("删除"); // 删除

        // The dialog is kept in a field because the selection callback has to dismiss it; the
        // field is set before the sheet is shown, so it is always filled in when a click arrives.
        actionDialog = DialogUtil.showActionSheet(getContext(), "", actions, new DialogUtil.ItemSelectListener() {
            @Override
            public void onItemSelected(String action) {
                actionDialog.dismiss();
                listener.onItemSelected(action);
            }
        });

        actionDialog.show();
    }


    public void showShareDialog(final View.OnClickListener listener) {

        ArrayList<ListViewItem> menuList = new ArrayList<>();
        ListViewItem item;

        item = new ListViewItem();
        item.icon = getContext().getResources().getDrawable(R.drawable.weixin_icon);
        item.text = getContext().getString(R.string.share_to_wx_friends);
        item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clicked view's tag carries the target, 0 for friends and 1 for moments; it
                // is set before the listener runs so the listener can read it.
                v.setTag(0);

                shareDialog.dismiss();

                listener.onClick(v);
            }
        };
        menuList.add(item);


        item = new ListViewItem();
        item.icon = getContext().getResources().getDrawable(R.drawable.weixin_moments);
        item.text = getContext().getString(R.string.share_to_wx_moments);
        item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.setTag(1);

                shareDialog.dismiss();

                listener.onClick(v);
            }
        };
        menuList.add(item);

        // shareDialog is assigned before show(), so the item click handlers built above can
        // dismiss it.
        shareDialog = new ListViewDialog(getContext(), menuList);
        shareDialog.show();
    }
}
