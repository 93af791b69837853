/*
 * Hosts the channel list screen: initViews finds the toolbar, swipe-refresh layout, list, empty
 * notice and index bar, and the owner then injects a ChannelAdapter with setAdapter and wires
 * listeners through pass-through setters. showChannels and showUpdate push a new list to the
 * adapter and the index bar, toggle the empty notice and report the summed unread count to
 * RainbowActivity. The index bar fades in when shown and fades out after a short idle countdown
 * driven by one shared one-second interval. A clock-in card can also be shown; it hides on tap, on
 * its close button or when its timer fires.
 */
package android.support.v7;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import android.support.v7.widget.DividerItemDecoration;
import com.telnevio.rainbow.common.ui.Itemdecoration.LinearLayoutManagerWithSmoothScroller;
import com.telnevio.rainbow.common.view.IndexView;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBarItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.rainbow.main.module.advert.custom.Banner;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class ChannelListFragment extends BaseView {
    /**
     * Ticks still to wait before the index bar fades out. scheduleIndexHide sets it to 1 before
     * any tick can run, so no tick ever reads the initial 2.
     */
    private int ticksLeft = 2;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ChannelAdapter adapter;
    private RelativeLayout emptyNotify;
    private IndexView indexView;
    private ToolsBar toolbar;
    /**
     * The running hide countdown; null or unsubscribed means none is running, and the next
     * scheduleIndexHide starts one.
     */
    private Subscription hideSubscription;
    /**
     * Built on first use and reused by every later countdown.
     */
    private Observable<Long> countdown;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_channel_list;
    }

    /**
     * Supplies no base toolbar, title, navigation icon or options menu; the screen's header is the
     * ToolsBar set up in initViews.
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
        // Every setter and show method below dereferences the fields found here, so this must run
        // first.
        toolbar = (ToolsBar) getView(R.id.toolbar);
        toolbar.setTitle(R.string.channel);

        refreshLayout = (SwipeRefreshLayout) getView(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_blue_500);

        recyclerView = (RecyclerView) getView(R.id.recycler_view_channel_list);
        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Orientation 1 is the vertical constant, which draws a divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        emptyNotify = (RelativeLayout) getView(R.id.channel_empty_notify);

        indexView = (IndexView) getView(R.id.index_view);
    }

    /**
     * Needs setAdapter first, as adapter is null until then; this is the notice-row listener,
     * passed on despite the name.
     */
    public void setBannerListener(ChannelNotifyViewHolder.ChannelNotifyListener listener) {
        adapter.setBannerListener(listener);
    }

    public void setAdapter(ChannelAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Also needs setAdapter first; the adapter reads this listener at the moment a banner is
     * clicked.
     */
    public void setAdvertClickListener(Banner.OnAdvertClickListener listener) {
        adapter.setAdvertClickListener(listener);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setIndexListener(IndexView.IndexListener listener) {
        indexView.setListener(listener);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * Replaces the toolbar's right-side items with a single search icon.
     */
    public void setSearchListener(View.OnClickListener searchListener) {
        ArrayList<ToolsBarItem> rightViews = new ArrayList<ToolsBarItem>();
        ToolsBarItem searchItem = new ToolsBarItem();
        searchItem.setIcon(getContext().getResources().getDrawable(R.drawable.ic_search_white_24dp));
        searchItem.setClickListener(searchListener);
        rightViews.add(searchItem);
        toolbar.setRightViews(rightViews);
    }

    /**
     * Builds the popup menu with scan and subscribe items. The same listener serves both items and
     * the popup, and each item carries its own tag string.
     */
    public void setMenuListener(View.OnClickListener listener) {
        ArrayList<ToolsBarItem> menuItems = new ArrayList<ToolsBarItem>();

        ToolsBarItem scan = new ToolsBarItem();
        scan.setIcon(getContext().getResources().getDrawable(R.drawable.ic_scan_blue));
        scan.setText(getContext().getString(R.string.scan));
        scan.setTag("tag_menu_scan");
        scan.setClickListener(listener);
        menuItems.add(scan);

        ToolsBarItem subscribe = new ToolsBarItem();
        subscribe.setIcon(getContext().getResources().getDrawable(R.drawable.ic_add_channel_blue));
        subscribe.setText(getContext().getString(R.string.toolbar_action_subscribe));
        subscribe.setTag("tag_menu_subscribe");
        subscribe.setClickListener(listener);
        menuItems.add(subscribe);

        toolbar.setMenu(menuItems);
        toolbar.setOnPopupMenuClickListener(listener);
    }

    /**
     * The list is replaced at once, and the empty notice and the unread badge follow the same
     * list.
     */
    public void showChannels(ArrayList<ChannelItem> channels, String[] indexs) {
        adapter.setChannels(channels);
        indexView.setIndexs(indexs);

        if (channels.isEmpty()) {
            emptyNotify.setVisibility(View.VISIBLE);
        } else {
            emptyNotify.setVisibility(View.GONE);
        }

        updateBadge(channels);
    }

    /**
     * Unlike showChannels, the adapter shows the new state at once but the list only after its 300
     * ms delay, while the empty notice and badge already reflect the new list.
     */
    public void showUpdate(DisplayOptions state, ArrayList<ChannelItem> channels, String[] indexs) {
        adapter.updateChannels(state, channels);
        indexView.setIndexs(indexs);

        if (channels.isEmpty()) {
            emptyNotify.setVisibility(View.VISIBLE);
        } else {
            emptyNotify.setVisibility(View.GONE);
        }

        updateBadge(channels);
    }

    public void updateItem(ArrayList<ChannelItem> channels, ChannelItem temp) {
        adapter.updateItem(channels, temp);
    }

    public void scrollTo(int position) {
        // Adds 2 to skip the banner and notice rows, which matches the adapter only when both are
        // set; data index 0 then scrolls to adapter position 2.
        recyclerView.scrollToPosition(position + 2);
    }

    public void smoothScrollTo(int position) {
        // Same offset of 2 as scrollTo, with an animated scroll.
        recyclerView.smoothScrollToPosition(position + 2);
    }

    public void setUpdateState(DisplayOptions state) {
        adapter.setUpdateState(state);
    }

    public void setAdvert(Advert advert) {
        adapter.setAdvert(advert);
    }

    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Fades in over 200 ms only when the bar is hidden, but re-arms the hide countdown on every
     * call, so repeated use keeps it visible.
     */
    public void showIndexView() {
        if (indexView.getVisibility() == View.GONE) {
            indexView.setVisibility(View.VISIBLE);

            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(200L);
            indexView.startAnimation(alpha);
        }

        scheduleIndexHide();
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public void resetIndexView() {
        indexView.hideOverlay();
    }

    /**
     * Sets the wait to one tick and subscribes only if no countdown is running; a running one
     * simply picks up the reset counter.
     */
    private void scheduleIndexHide() {
        ticksLeft = 1;
        if (countdown == null) {
            // The interval fires at once and then every second, so a fresh countdown starts the
            // fade about one second after it begins.
            countdown = Observable.interval(0L, 1L, TimeUnit.SECONDS).compose(RxSchedulers.<Long>ioToMain());
        }

        if (hideSubscription == null || hideSubscription.isUnsubscribed()) {
            hideSubscription = countdown.subscribe(new ActionCallback() {
                @Override
                public void call(Object o) {
                    onTick((Long) o);
                }

                public void onTick(Long aLong) {
                    // Post-decrement trace from ticksLeft 1: the tick at 0 s tests 1 and leaves 0,
                    // and the tick at 1 s tests 0 and starts the 200 ms fade-out. A call to
                    // scheduleIndexHide in between sets the counter back to 1 and delays the fade.
                    if (ticksLeft-- <= 0) {
                        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                        alpha.setDuration(200L);
                        alpha.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Ending the fade hides the bar, stops the countdown so the next
                                // showIndexView subscribes anew, and redraws every row.
                                indexView.setVisibility(View.GONE);
                                hideSubscription.unsubscribe();
                                adapter.refresh();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        indexView.startAnimation(alpha);
                    }
                }
            });
        }

    }

    /**
     * Sums unread counts over all items and sends the total to RainbowActivity; an empty list
     * sends 0.
     */
    private void updateBadge(ArrayList<ChannelItem> channels) {
        int unread = 0;
        for (ChannelItem item : channels) {
            unread += item.getUnread();
        }

        RainbowActivity.sendChannelUnread(getContext(), unread);
    }

    /**
     * 显示打卡提示，12 秒后自动隐藏
     */
    public void showClockinNotify(String content) {
        // Each call sets fresh listeners on the same card views and starts a new Timer. The
        // context must be an Activity, because it is cast to one.
        final CardView card = (CardView) getView(R.id.clockin_notify);
        TextView contentView = (TextView) getView(R.id.clockin_notify_content);
        LinearLayout containerView = (LinearLayout) getView(R.id.clockin_notify_container);
        LinearLayout closeView = (LinearLayout) getView(R.id.clockin_notify_close_btn);

        card.setVisibility(View.VISIBLE);
        contentView.setText(content);
        // Tapping the card body hides it and opens the in-app browser through NavigationHelper
        // with forwarding disabled in its features.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card.setVisibility(View.GONE);
                InAppBrowserFeatures features = new InAppBrowserFeatures();
                features.setEnableForward(false);
                NavigationHelper.getInstance().openInAppBrowser((Activity) getContext(), "yzl-wp://helios", 3, features);
                features.setEnableForward(true);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card.setVisibility(View.GONE);
            }
        });

        // The Timer runs its task on a background thread, so the task cancels the Timer to end
        // that thread and posts the hide to the UI thread through the Activity.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        card.setVisibility(View.GONE);
                    }
                });
            }
        }, 12000L);
    }
}
