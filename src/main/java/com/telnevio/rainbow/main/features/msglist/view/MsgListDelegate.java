/*
 * Builds and drives the message-list screen: toolbar, pull-to-refresh, message RecyclerView,
 * footer input bar, loading overlay and several dialogs. initViews must run before any other
 * method because it fills every view field. setAdapter must come before setMessages and
 * updateMessage, or those calls are silently ignored. A scroll listener records whether the list
 * is at its top, bottom or moving, and isAtBottom reads that state. Menu and share choices are
 * handed back to callers through callbacks after the dialog is dismissed.
 */
package com.telnevio.rainbow.main.features.msglist.view;

import android.content.res.Configuration;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.SpeechHelper;
import com.telnevio.rainbow.common.util.RainbowUtil;
import android.support.v7.BaseView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevio.rainbow.common.model.Button;
import com.telnevio.rainbow.common.model.ListViewItem;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.view.ListViewDialog;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBarItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListAdapter;
import com.telnevio.rainbow.main.ui.widget.FooterBar;

import java.util.ArrayList;

public class MsgListDelegate extends BaseView {

    private ToolsBar toolsBar;                  // 工具栏
    private SwipeRefreshLayout swipeRefresh;    // 顶部刷新
    private RecyclerView recyclerView;          // 消息列表
    private FooterBar footerBar;                // 底部栏
    /**
     * Null until the first scroll callback fires, so isAtBottom is false before any scrolling.
     */
    private ScrollState scrollState;            // 当前滚动状态
    private AlertDialog menuDialog;                       // 底部菜单列表对话框
    private ListViewDialog shareDialog;
    private LinearLayout loadingLayout;         // 加载中布局

    private MsgListAdapter adapter;

    private enum ScrollState {TOP, UP, DOWN, BOTTOM}


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_msg_list;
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
        return R.drawable.ic_arrow_back_white_24dp;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public void initViews() {
        toolsBar = (ToolsBar)getView(R.id.toolbar);

        swipeRefresh = (SwipeRefreshLayout)getView(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_loading_color);

        footerBar = (FooterBar)getView(R.id.footer_bar);

        recyclerView = (RecyclerView)getView(R.id.recycler_view_msgs);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Change animations are turned off on the default animator first. Setting the animator to
        // null afterwards removes all item animations.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(null);

        // An unchanged width with a bottom edge that moves up by more than 24dp
        // (RainbowUtil.dpToPx) is read as the keyboard opening. For example, a bottom going from 1800 to 1000
        // shrinks by 800, so the list jumps to its last item.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 软键盘弹出
                if (right == oldRight && oldBottom - bottom > RainbowUtil.dpToPx(getContext(), 24.0F))
                    scrollToBottom(false);
            }
        });

        // When the footer is not idle, touching the list closes its panels. Returning false leaves
        // the touch unconsumed, so the list still scrolls.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!footerBar.isInputIdle()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            footerBar.hideAllPanels();
                        }
                    }).run();
                }
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // TOP is checked first, so a list too short to scroll either way counts as TOP,
                // never BOTTOM. If dy is 0 and neither edge is reached, the previous state is
                // kept.
                if (!recyclerView.canScrollVertically(-1))
                    scrollState = ScrollState.TOP;
                else if (!recyclerView.canScrollVertically(1))
                    scrollState = ScrollState.BOTTOM;
                else if (dy < 0)
                    scrollState = ScrollState.UP;
                else if (dy > 0)
                    scrollState = ScrollState.DOWN;
            }
        });

        loadingLayout = (LinearLayout)getView(R.id.layout_loading);
    }

    /**
     * Replaces the toolbar's right-hand views with a single settings icon wired to the given
     * listener.
     */
    public void setRightMenu(View.OnClickListener listener) {
        ArrayList<ToolsBarItem> itemList = new ArrayList<>();

        ToolsBarItem item = new ToolsBarItem();
        item.setIcon(getContext().getResources().getDrawable(R.drawable.ic_settings_white_24dp));
        item.setClickListener(listener);
        itemList.add(item);

        toolsBar.setRightViews(itemList);
    }

    public void setTitle(String title) {
        toolsBar.setTitle(title);
    }

    /**
     * Posted so it runs after pending layout, when the adapter count is current. Only the upper
     * bound is clamped: with 10 items, pos 15 becomes 9.
     */
    public void scrollToPosition(int pos, boolean animate) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int position = pos;
                if (position >= recyclerView.getAdapter().getItemCount())
                    position = recyclerView.getAdapter().getItemCount() - 1;

                if (animate)
                recyclerView.smoothScrollToPosition(position);
                else
                recyclerView.scrollToPosition(position);
            }
        });
    }

    public void scrollToTop() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    public void scrollToBottom(boolean animate) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // An empty adapter gives -1 here, which is raised to 0.
                int pos = recyclerView.getAdapter().getItemCount() - 1;
                if (pos < 0)
                    pos = 0;
                if (animate)
                    recyclerView.smoothScrollToPosition(pos);
                else
                    recyclerView.scrollToPosition(pos);
            }
        });
    }

    /**
     * Reflects only the most recent scroll callback, not a fresh measurement of the list.
     */
    public boolean isAtBottom() {
        return scrollState == ScrollState.BOTTOM;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefresh.setOnRefreshListener(listener);
    }

    public void setAdapter(MsgListAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        footerBar.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true only when an open option layout was closed, so the caller knows the event was
     * consumed.
     */
    public boolean hideFooterIfShown() {
        if (footerBar.isOptionShowing()) {
            footerBar.hideOptionLayout();
            return true;
        }
        return false;
    }

    public void showFooter(String content, ArrayList<Button> button, FooterBar.FooterListener listener) {
        footerBar.setButtonMenu(content, button, listener);
    }

    public void setMessages(ArrayList<Msg> msgs) {
        if (adapter != null)
            adapter.setData(msgs);
    }

    public void updateMessage(ArrayList<Msg> msgs, Msg msg) {
        if (adapter != null)
            adapter.updateMessage(msgs, msg);
    }

    public void stopRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Labels are built from the message. Type 10 gets no read/stop entry, and read/stop depends on
     * whether SpeechHelper is speaking this id. Copy and share appear only when their flags are 0,
     * and the last three entries are always added. For example, type 10, copy 1, share 0 gives 分享,
     * 收藏, 删除, 更多操作. The callback receives the label string itself, so callers must compare against
     * these exact texts.
     */
    public void showMsgMenu(final Msg msg, final MenuCallback callback) {
        ArrayList<String> list = new ArrayList<>();

        // 朗读/停止
        if (msg.getType() != 10) {
            if (SpeechHelper.isSpeaking(msg.getId())) {
                list.add("停止");
            } else {
                list.add("朗读");
            }
        }
        // 复制
        if (msg.copy == 0)
            list.add("复制");
        // 分享
        if (msg.share == 0)
            list.add("分享");
        // 收藏
        list.add("收藏");
        // 删除
        list.add("删除");
        // 更多操作
        list.add("更多操作");

        // menuDialog is assigned before any selection can fire, so the listener can dismiss it
        // before forwarding the label.
        menuDialog = DialogUtil.showActionSheet(getContext(), "", list, new DialogUtil.ItemSelectListener() {
            @Override
            public void onItemSelected(String item) {
                menuDialog.dismiss();
                callback.onMenuItemSelected(item);
            }
        });
        menuDialog.show();
    }

    /**
     * Both entries share one listener, and each click sets the clicked view's tag to 0 (friends)
     * or 1 (moments) so the listener can tell them apart. shareDialog is assigned before show, so
     * the click handlers can dismiss it.
     */
    public void showShareDialog(final View.OnClickListener listener) {
        ArrayList<ListViewItem> list = new ArrayList<>();
        // 分享给微信好友
        ListViewItem wxFriends = new ListViewItem();
        wxFriends.icon = getContext().getResources().getDrawable(R.drawable.weixin_icon);
        wxFriends.text = getContext().getString(R.string.share_to_wx_friends);
        wxFriends.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(0);
                shareDialog.dismiss();
                listener.onClick(v);
            }
        };
        list.add(wxFriends);
        // 分享到朋友圈
        ListViewItem wxMoments = new ListViewItem();
        wxMoments.icon = getContext().getResources().getDrawable(R.drawable.weixin_moments);
        wxMoments.text = getContext().getString(R.string.share_to_wx_moments);
        wxMoments.setTag(1);
        wxMoments.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(1);
                shareDialog.dismiss();
                listener.onClick(v);
            }
        };
        list.add(wxMoments);

        shareDialog = new ListViewDialog(getContext(), list);
        shareDialog.show();
    }

    /**
     * Button texts are passed as cancel then confirm, and DialogUtil decides how these map to the
     * callback.
     */
    public void showDeleteAlert(DialogUtil.DialogCallback callback) {
        String message = getContext().getString(R.string.msg_del);
        String title = getContext().getString(R.string.del);
        String btntxt[] = new String[]{
                getContext().getString(R.string.cancel),
                getContext().getString(R.string.confirm)
        };
        DialogUtil.showAlert(getContext(), message, title, btntxt, callback);
    }

    public void showMoreActions() {
        footerBar.showMoreActionLayout();
    }

    public void hideMoreActions() {
        footerBar.hideMoreActionLayout();
    }

    /**
     * Shows the loading layout, and hideLoading sets it to GONE so it takes no space.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Receives the exact label text chosen in showMsgMenu.
     */
    public interface MenuCallback {
        void onMenuItemSelected(String item);
    }
}
