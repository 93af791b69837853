/*
 * Keeps the channel list screen in step with local data, the server and the push service. onCreate
 * registers receiver i for the notify broadcasts and connectivity changes and receiver j for push
 * service events, then g() shows the stored channels or fetches them. onDestroy unregisters both
 * receivers and cancels the subscriptions kept in h. A sync starts in a(SyncType, PendingMsg) and
 * fetches further pages through syncNextMsgs while chids stay pending; it then merges the pages,
 * writes notice messages and redraws. Pushed messages are stored by batch and may be spoken. Each
 * then goes to the open chat, to its channel's row, or into a sync that fetches its unknown
 * channel.
 */
package android.support.v7;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevio.rainbow.android.pushservice.PushManager;
import com.telnevio.rainbow.android.pushservice.model.MqttMsg;
import com.telnevio.rainbow.android.pushservice.model.MqttOpts;
import com.telnevio.rainbow.android.pushservice.model.NotifySetting;
import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.AdvertImage;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Device;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.model.SyncType;
import com.telnevio.rainbow.common.model.SysSetting;
import com.telnevio.rainbow.common.network.response.GetChannelResponse;
import com.telnevio.rainbow.common.network.response.LoginResponse;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.MessageUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.common.view.IndexView;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.rainbow.main.features.msglist.model.MsgsModel;
import com.telnevio.rainbow.main.module.advert.AdvertManager;
import com.telnevio.rainbow.main.module.advert.AdvertRepository;
import com.telnevio.rainbow.main.module.advert.custom.Banner;
import com.telnevio.rainbow.main.ui.LazyFragment;
import com.telnevio.spider.SpiderManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ChannelFragment extends LazyFragment<ChannelListFragment> {
    /**
     * Set in onCreate to the shared ChannelListManager; the handlers read channels, indexes and
     * display options from it and save messages through it.
     */
    private ChannelListManager d;
    /**
     * Receives pushed messages in j, after they have been stored.
     */
    private MsgsModel e;
    /**
     * Built in onCreate; t() and receiver i use its update check and login for the re-login after
     * a reconnect.
     */
    private HomeContract f;
    private NavigationHelper navigationHelper;

    /**
     * The stick, unstick, fetch and sync subscriptions are added here, and onDestroy unsubscribes
     * them all at once.
     */
    private rx.subscriptions.CompositeSubscription h = new rx.subscriptions.CompositeSubscription();

    /**
     * Each notify method sends a global broadcast with an action that onCreate adds to receiver
     * i's filter; the extra names used here must match what i reads. This one makes i run a
     * passive sync.
     */
    public static void notifyChannelUpdate(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_UPDATE");
        context.sendBroadcast(mIntent);
    }

    /**
     * channelJson must be a JSON array of channels, since d(String) parses it with Gson into
     * ChannelItem objects.
     */
    public static void notifyChannelsAdded(Context context, String channelJson) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_ADD");
        mIntent.putExtra("channels", channelJson);
        context.sendBroadcast(mIntent);
    }

    /**
     * Receiver i removes the channel with this chid from the list and redraws.
     */
    public static void notifyChannelDeleted(Context context, String chid) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_DELETE");
        mIntent.putExtra("chid", chid);
        context.sendBroadcast(mIntent);
    }

    /**
     * Makes receiver i rebuild the advert banner through i().
     */
    public static void notifyAdvertRefresh(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_ADVERT_REFRESH");
        context.sendBroadcast(mIntent);
    }

    /**
     * Receiver i scrolls to the unread channel that d.findNextUnread picks from the visible range.
     */
    public static void notifyScrollToUnread(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_SCROLL_TO_UNREAD");
        context.sendBroadcast(mIntent);
    }

    /**
     * Only redraws from memory; nothing is synced.
     */
    public static void notifyListRefresh(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_LIST_REFRESH");
        context.sendBroadcast(mIntent);
    }

    /**
     * Redraws a single row, and only if the chid belongs to a known channel.
     */
    public static void notifyChannelRefresh(Context context, String chid) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_REFRESH");
        mIntent.putExtra("chid", chid);
        context.sendBroadcast(mIntent);
    }

    /**
     * Hides the network notice, but p() does so only while the display options are stick-only.
     */
    public static void hideNetworkNotAvailable(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.HIDE_NETWORK_NOT_AVAILABLE");
        context.sendBroadcast(mIntent);
    }

    /**
     * Needs no arguments; the fragment's state comes from the shared managers fetched in onCreate.
     */
    public static ChannelFragment newInstance() {
        ChannelFragment channelFragment = new ChannelFragment();
        return channelFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The managers are fetched before the receivers are registered, because a broadcast can
        // arrive right afterwards and its handlers use them.
        d = ChannelListManager.getInstance(getContext());
        e = MsgsModel.getInstance(getContext());
        f = new SessionPresenter(getContext());
        navigationHelper = NavigationHelper.getInstance();

        IntentFilter channelFilter = new IntentFilter();
        channelFilter.addAction("channelFragment.action.ACTION_CHANNEL_UPDATE");
        channelFilter.addAction("channelFragment.action.ACTION_CHANNEL_ADD");
        channelFilter.addAction("channelFragment.action.ACTION_CHANNEL_DELETE");
        channelFilter.addAction("channelFragment.action.ACTION_CHANNEL_ADVERT_REFRESH");
        channelFilter.addAction("channelFragment.action.ACTION_CHANNEL_SCROLL_TO_UNREAD");
        channelFilter.addAction("channelFragment.action.ACTION_CHANNEL_LIST_REFRESH");
        channelFilter.addAction("channelFragment.action.ACTION_CHANNEL_REFRESH");
        channelFilter.addAction("channelFragment.action.SHOW_NETWORK_NOT_AVAILABLE");
        channelFilter.addAction("channelFragment.action.HIDE_NETWORK_NOT_AVAILABLE");
        channelFilter.addAction("channelFragment.action.ACTION_SHOW_CLOCKIN_NOTIFY");
        // The system connectivity broadcast drives the network notice and the re-login in i.a().
        channelFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // RECEIVER_NOT_EXPORTED only exists from API 33; it keeps broadcasts from other apps from
        // reaching the receivers (system broadcasts still arrive).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(i, channelFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(i, channelFilter);
        }

        // Push service events go to receiver j, kept apart from the list actions.
        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.CONNECT_SUCCESS");
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.CONNECT_FAILURE");
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.CONNECT_LOST");
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.MSGS_ARRIVE");
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.DISCONNECT_SUCCESS");
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.ON_NOTIFICATION_CLICK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(j, pushFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(j, pushFilter);
        }

        // Shows the stored channels at once or, if none are stored, fetches them from the server.
        g();
    }

    @Override
    protected void bindEventListener() {
        ChannelAdapter adapter = new ChannelAdapter(getContext(), new ChannelActionListener() {
            @Override
            public void onChannelClick(ChannelItem channel) {
                // A tap opens the channel's messages; a long press opens the dialog built in
                // a(ChannelItem).
                navigationHelper.openMsgMain(channel.getId());
            }

            @Override
            public void onChannelLongClick(ChannelItem channel) {
                ChannelFragment.this.a(channel);
            }
        });
        adapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.channel_listview_header, null));
        // The advert layout becomes the list header, which i() fills later.
        adapter.setHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.advert_view, null));

        viewDelegate.setAdapter(adapter);
        viewDelegate.setBannerListener(new ChannelNotifyViewHolder.ChannelNotifyListener() {
            @Override
            public void onLoginNotifyClose() {
                // Closing the login notice rewrites the display options, and the delegate redraws
                // from them.
                viewDelegate.setUpdateState(d.showLoginNotice(false));
            }

            @Override
            public void onNetworkRetry() {
                // Retry checks the network and may log in again. It is skipped once the fragment
                // is detached, because t() needs the context.
                if (getContext() != null) {
                    t();
                }
            }
        });
        viewDelegate.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                f();
            }
        });
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        // A user who is not logged in sees the network notice from the start.
        if (!isLogin) {
            viewDelegate.setUpdateState(d.showNetworkNotice(true));
        }
        viewDelegate.setIndexListener(new IndexView.IndexListener() {
            @Override
            public void onIndexSelected(int position, String letter) {
                int index = d.findIndexPosition(letter);
                // -1 means no channel falls under the letter, so the list stays where it is.
                if (index != -1) {
                    viewDelegate.scrollTo(index);
                }
            }

            @Override
            public void onTouchStart() {
                e();
            }
        });
        viewDelegate.addScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                e();
            }
        });
        viewDelegate.setSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationHelper.openSearchGeneral();
            }
        });
        viewDelegate.setMenuListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu items are told apart by their view tag; an unknown tag does nothing.
                String tag = (String) v.getTag();
                if ("tag_menu_scan".equals(tag)) {
                    navigationHelper.openDeepLink(getActivity(), new ResultListener() {
                        @Override
                        public void onResult(String data) {
                            // The scanned text goes to the host activity only while the fragment
                            // is still attached; a cancelled scan does nothing.
                            if (getActivity() != null) {
                                ((RainbowActivity)getActivity()).handleQrcodeText(data);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if ("tag_menu_subscribe".equals(tag)) {
                    navigationHelper.openSearchPrimary();
                }
            }
        });
        i();
    }

    // Shows the index bar once the list is scrolled far enough
    private void e() {
        // Example: with the index enabled, a last visible position of 20 shows the index bar and
        // 19 leaves it as it is; nothing here hides it.
        if (d.isIndexEnabled()) {
            int position = viewDelegate.getLastVisiblePosition();
            if (position >= 20) {
                viewDelegate.showIndexView();
            }
        }
    }

    private void f() {
        // Pull to refresh runs a full load when there are no channels; otherwise it runs a
        // user-started sync, which ends in the success or failure banner.
        if (d.getChannels().isEmpty()) {
            g();
        } else {
            a(SyncType.INITIATIVE, new PendingMsg());
        }
    }

    /**
     * Builds the long-press dialog: a read/unread toggle, and a stick toggle unless the channel is
     * force-stuck.
     */
    private void a(final ChannelItem channel) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.channel_list_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        dialog.setCanceledOnTouchOutside(true);

        TextView channelName = (TextView)view.findViewById(R.id.channel_dialog_list_title_name);
        channelName.setText(channel.getName());

        RelativeLayout unreadLayout = (RelativeLayout)view.findViewById(R.id.channel_dialog_unread_item);
        final TextView unreadText = (TextView)view.findViewById(R.id.channel_dialog_unread_item_text);

        // The label follows the unread count: above 0 it offers marking as read, otherwise marking
        // as unread.
        if (channel.getUnread() > 0) {
            unreadText.setText(R.string.channel_mark_read);
        } else {
            unreadText.setText(R.string.channel_mark_unread);
        }
        unreadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = "";
                // The action is chosen from the unread count at click time. The local mark changes
                // first, then the list redraws and the event is logged.
                if (channel.getUnread() > 0) {
                    d.markRead(channel.getId());
                    action = "read";
                } else {
                    d.markUnread(channel.getId());
                    action = "unread";
                }

                m();
                dialog.dismiss();

                a(channel, action);
            }
        });

        RelativeLayout stickLayout = (RelativeLayout)view.findViewById(R.id.channel_dialog_stick_item);
        // A force-stuck channel (getForceStick() == 1) cannot be unstuck, so its item is hidden.
        if (channel.getForceStick() == 1) {
            stickLayout.setVisibility(View.GONE);
        } else {
            stickLayout.setVisibility(View.VISIBLE);
            final TextView stickText = (TextView)view.findViewById(R.id.channel_dialog_stick_item_text);
            if (channel.getStick() == 1) {
                stickText.setText(R.string.channel_unstick);
            } else {
                stickText.setText(R.string.channel_stick);
            }

            stickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stuck channel (getStick() == 1) is unstuck; any other value sticks it. The
                    // dialog closes without waiting for the server.
                    if (channel.getStick() == 1) {
                        b(channel.getId(), channel.getName());
                    } else {
                        a(channel.getId(), channel.getName());
                    }
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    private void a(String chid, String chname) {
        // Each Action1 casts its argument, so the observable must emit an ApiResponse. On success
        // the list redraws. The expired code 10010013 gets a generic failure toast, other error
        // codes show the server's errmsg, and a network error shows a toast.
        Subscription sub = d.stick(chid, chname)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        ApiResponse response = (ApiResponse) o;
                        if (response.isOK()) {
                            m();
                        } else if (response.expired()) {
                            viewDelegate.toast(R.string.fail_operation);
                        } else {
                            viewDelegate.toast(response.getErrmsg());
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                });
        h.add(sub);
    }

    private void b(String chid, String chname) {
        // Handles the result exactly as a(String, String) does, for unsticking.
        Subscription sub = d.unstick(chid, chname)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        ApiResponse response = (ApiResponse) o;
                        if (response.isOK()) {
                            m();
                        } else if (response.expired()) {
                            viewDelegate.toast(R.string.fail_operation);
                        } else {
                            viewDelegate.toast(response.getErrmsg());
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                });
        h.add(sub);
    }

    private void a(ChannelItem channel, String action) {
        // Logs a "MarkChannel" event with the channel id, its name and "read" or "unread".
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("chid", channel.id);
        props.put("chname", channel.getName());
        props.put("action", action);
        SpiderManager.onEvent("MarkChannel", props);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // While visible, the channel list is the push service's active page, and it stops being so
        // when hidden; a page-start event is logged on becoming visible.
        if (isVisibleToUser) {
            PushManager.getInstance().setActivePage(getContext(), PushManager.ActivePage.CHANNEL_LIST.toString());

            SpiderManager.onPageStart("ChannelFragment"); // the page's name in the alias map (SpiderMap$$main)
        } else {
            PushManager.getInstance().clearActivePage(getContext(), PushManager.ActivePage.CHANNEL_LIST.toString());
        }
    }

    @Override
    public void lazyLoad() {
        // Reports a non-empty channel advert as played, with the device model; onResume makes the
        // same report.
        Advert advert = d.getChannelAdvert();
        if (advert != null && !advert.isEmpty()) {
            Device device = DeviceUtil.buildDevice(getContext());
            d.reportAdvertPlayed(device.model, advert);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // userVisible gates only the active page; the advert report below runs on every resume.
        if (userVisible) {
            PushManager.getInstance().setActivePage(getContext(), PushManager.ActivePage.CHANNEL_LIST.toString());
        }
        // The paused flag on d follows the resume and pause cycle.
        d.setPaused(false);

        Advert advert = d.getChannelAdvert();
        if (advert != null && !advert.isEmpty()) {
            Device device = DeviceUtil.buildDevice(getContext());
            d.reportAdvertPlayed(device.model, advert);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The active page is cleared on every pause, whether or not the page was visible.
        PushManager.getInstance().clearActivePage(getContext(), PushManager.ActivePage.CHANNEL_LIST.toString());

        d.setPaused(true);
    }

    @Override
    public void onDestroy() {
        // Both receivers were registered in onCreate on this context and are unregistered here, so
        // no broadcast reaches the destroyed fragment.
        getContext().unregisterReceiver(i);
        getContext().unregisterReceiver(j);

        // Releases the push manager that n() started.
        PushManager.getInstance().release(getContext());

        viewDelegate.resetIndexView();
        d.release();

        // Cancels the subscriptions collected in h before the fragment is destroyed.
        h.unsubscribe();
        super.onDestroy();
    }

    public boolean a(String chid) {
        // True when the chid is in the current channel list.
        return d.hasChannel(chid);
    }

    public ChannelItem b(String id) {
        // The lookup is by app id, not by chid.
        return d.findChannelByAppid(id);
    }

    private void g() {
        // Loads the stored channels. A non-empty list is shown at once, synced passively, the push
        // service is started and any channel named in the launch extras is opened. An empty list
        // falls back to the server fetch in h(). Errors are only logged.
        d.loadChannels()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        a((ArrayList<ChannelItem>) o);
                    }

                    private void a(ArrayList<ChannelItem> channels) {
                        if (!channels.isEmpty()) {
                            m();
                            ChannelFragment.this.a(SyncType.PASSIVE, new PendingMsg());
                            n();
                            l();
                        } else {
                            h();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Throwable) o);
                    }

                    private void a(Throwable throwable) {
                        LogHelper.logClass(ChannelFragment.class, throwable.getMessage());
                    }
                });
    }

    private void h() {
        // The loading indicator is hidden on both the success path and the error path.
        viewDelegate.showLoading();

        Subscription sub = d.fetchChannels()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        a((GetChannelResponse) o);
                    }

                    private void a(GetChannelResponse response) {
                        viewDelegate.hideLoading();

                        // Only errcode 0 adds the channels; any other code just hides the loading
                        // indicator, with no message.
                        if (response.getErrcode() == 0) {
                            d.addChannels(response.getChannels());
                            m();
                            n();
                            // The no-alert ids from the same response are stored after the list is
                            // shown.
                            d.setNoAlertChids(response.getNoAlertChids());
                            l();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Throwable) o);
                    }

                    private void a(Throwable throwable) {
                        viewDelegate.hideLoading();
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                });
        h.add(sub);
    }

    private void i() {
        AdvertManager advertManager = AdvertManager.getInstance(getContext());
        // Looks up the advert of type 1 for the current user.
        final Advert advert = advertManager.findAdvert(UserSession.getInstance().getUid(), 1);
        if (advert.isEmpty()) {
            // An empty advert is given to the delegate without a click listener.
            viewDelegate.setAdvert(advert);
        } else {
            // When the image loader is not ready, a(Context, Advert, int) caches the adverts from
            // the repository and calls i() again on success, so the banner is built on that later
            // pass.
            if (!AdvertManager.getInstance(getContext()).isGlideReady(getContext())) {
                a(getContext(), advert, 1);
            } else {
                viewDelegate.setAdvert(advert);
                viewDelegate.setAdvertClickListener(new Banner.OnAdvertClickListener() {
                    @Override
                    public void onAdvertClick(AdvertImage advertImage) {
                        // Clicks on images without a click URL are ignored.
                        if (!RainbowUtil.isEmpty((Object)advertImage.getClickUrl())) {
                            InAppBrowserFeatures fts = new InAppBrowserFeatures();
                            fts.setEnableForward(true);
                            // Opens the click URL in the in-app browser with forwarding allowed.
                            navigationHelper.openInAppBrowser(getActivity(), advertImage.getClickUrl(), 5, fts);
                            String imageUrl = advertImage.getUrl();
                            // The clicked image's position is found by URL; the first image with
                            // the same URL is the one reported.
                            for (int i = 0; i < advert.getImages().size(); i++) {
                                AdvertImage image = (AdvertImage) advert.getImages().get(i);
                                if (image.getUrl() != null && image.getUrl().equals(imageUrl)) {
                                    d.reportAdvertClick(advert, i);
                                    break;
                                }
                            }
                        }
                    }
                });
                // Stored so that lazyLoad and onResume can report it as played.
                d.setChannelAdvert(advert);
            }
        }
    }

    private void a(final SyncType type, final PendingMsg state) {
        // Starts a sync with no earlier page, so the result handler has nothing to merge; an error
        // goes to a(SyncType).
        Subscription sub = d.syncChannels(type)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        ChannelFragment.this.a(null, (ChannelSyncResult) o, type, state);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        ChannelFragment.this.a(type);
                    }
                });
        h.add(sub);
    }

    private void a(final ChannelSyncResult syncResult, final SyncType type, final PendingMsg state) {
        // Fetches the next page of a sync that still has pending chids, carrying the previous page
        // so it can be merged in.
        Subscription sub = d.syncNextMsgs(type)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        ChannelFragment.this.a(syncResult, (ChannelSyncResult) o, type, state);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        ChannelFragment.this.a(type);
                    }
                });
        h.add(sub);
    }

    private void a(ChannelSyncResult syncResult, final ChannelSyncResult result, final SyncType type, final PendingMsg state) {
        viewDelegate.hideLoading();

        if (syncResult != null) {
            // Merging each page into the next means the last page holds the changes of every page.
            // For example, page 1 renames A with a chid still pending and page 2 renames B with
            // none pending, so the notices cover both B and A.
            a(syncResult, result);
        }

        if (result != null) {
            // Keep syncing while the result reports pending changes; partial results are merged
            if (!result.getPendingChids().isEmpty()) {
                a(result, type, state);
            } else {
                // Set only when a pushed message named a channel that was not in the list. Once
                // the sync has added the channel, the message is stored, the channel is marked
                // unread with the message date, and its row is redrawn.
                if (state.hasMsg()) {
                    Msg message = state.getMsg();
                    ArrayList<Msg> messageList = new ArrayList<Msg>();
                    messageList.add(message);

                    d.saveMessages(messageList);
                    d.markUnread(message.getChid());
                    d.setLastMsgDate(true, message.getChid(), message.getDate());

                    c(message.getChid());
                }

                // Notices are written only when something changed; a(ChannelSyncResult) turns the
                // added, renamed, description and menu changes into messages.
                if (!result.getAdded().isEmpty() || !result.getRemoved().isEmpty() || !result.getRenamed().isEmpty() || !result.getDescChanged().isEmpty() || !result.getMenuChanged().isEmpty() || !result.getUpdated().isEmpty()) {
                    a(result);
                }

                // A user-started sync ends with the success banner, whose showUpdate also redraws;
                // a passive sync just redraws.
                if (type == SyncType.INITIATIVE) {
                    j();
                } else {
                    m();
                }
            }
        }
    }

    private void a(ChannelSyncResult result1, ChannelSyncResult result2) {
        // Appends the earlier page's menu, rename, description, removed and updated lists onto the
        // newer result.
        result2.getMenuChanged().addAll(result1.getMenuChanged());
        result2.getRenamed().addAll(result1.getRenamed());
        result2.getDescChanged().addAll(result1.getDescChanged());
        result2.getRemoved().addAll(result1.getRemoved());
        result2.getUpdated().addAll(result1.getUpdated());
    }

    private void a(SyncType type) {
        // Every failed sync hides the loading indicator; only a user-started one shows the failure
        // banner.
        viewDelegate.hideLoading();

        if (type == SyncType.INITIATIVE) {
            k();
        }
    }

    // Adds notice messages for new or changed channels
    private void a(ChannelSyncResult result) {
        // Only added, renamed, description and menu changes produce notices; removed and updated
        // channels produce none.
        ArrayList<ChannelItem> added = result.getAdded();
        ArrayList<ChannelItem> renamed = result.getRenamed();
        ArrayList<ChannelItem> descChanged = result.getDescChanged();
        ArrayList<ChannelItem> menuChanged = result.getMenuChanged();

        ArrayList<Msg> messages = new ArrayList<Msg>();
        messages.addAll(a(added, R.string.channel_update_notify_new));
        messages.addAll(a(renamed, R.string.channel_update_notify_name));
        messages.addAll(a(descChanged, R.string.channel_update_notify_desc));
        messages.addAll(a(menuChanged, R.string.channel_update_notify_menu));

        d.saveMessages(messages);
    }

    private ArrayList<Msg> a(ArrayList<ChannelItem> channels, int resId) {
        ArrayList<Msg> messages = new ArrayList<Msg>();

        // Each listed channel is marked unread and gets one notice; description notices put the
        // new description where the others put the name.
        if (!channels.isEmpty()) {
            for (ChannelItem channel: channels) {
                d.markUnread(channel.getId());

                String titleName = channel.getName();
                if (resId == R.string.channel_update_notify_desc) {
                    titleName = channel.getDesc();
                }
                Msg message = a(channel.getId(), titleName, resId);
                messages.add(message);
            }
        }

        return messages;
    }

    private Msg a(String chid, String title, int resId) {
        // Each notice gets new random ids for the message and for its single content, the current
        // time as its date, and fixed type, status and flag values. Its title is the resource
        // string formatted with the name or description.
        Msg message = new Msg();
        message.setId(UUID.randomUUID().toString());
        message.setChid(chid);
        message.setType(12);
        message.setCopy(1);
        message.setShare(1);
        message.setDate(System.currentTimeMillis());
        message.setWatermark(1);
        message.setStatus(2);
        message.setLevel(1);
        message.setReply(1);

        ArrayList<MsgContent> contentList = new ArrayList<MsgContent>();
        MsgContent content = new MsgContent();
        content.setTitle(String.format(getString(resId), title));
        content.setCmid(UUID.randomUUID().toString());
        contentList.add(content);
        message.setContentList(contentList);

        return message;
    }

    private void j() {
        // Shows the success state with the updated channels and indexes at once.
        DisplayOptions options = d.showSyncSuccess(true).setAlertOnly(false);
        viewDelegate.showUpdate(options, d.getChannels(), d.getIndexes());

        // Resets the list state after two seconds
        Observable.timer(2L, TimeUnit.SECONDS)
                .compose(RxSchedulers.computationToMain())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Long) o);
                    }

                    private void a(Long l) {
                        // The reset options turn the success flag off, and the delegate redraws
                        // from them.
                        DisplayOptions options = d.showSyncSuccess(false).setAlertOnly(false);
                        viewDelegate.setUpdateState(options);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Throwable) o);
                    }

                    private void a(Throwable throwable) {
                        LogHelper.logClass(ChannelFragment.class, throwable.getMessage());
                    }
                });
    }

    private void k() {
        // The failure state shows at once and is cleared by the same two-second timer as in j().
        viewDelegate.setUpdateState(d.showSyncFailure(true).setVisibleOnly(false));
        Observable.timer(2L, TimeUnit.SECONDS)
                .compose(RxSchedulers.computationToMain())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Long) o);
                    }

                    private void a(Long l) {
                        DisplayOptions options = d.showSyncFailure(false).setAlertOnly(false);
                        viewDelegate.setUpdateState(options);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Throwable) o);
                    }

                    private void a(Throwable throwable) {
                        LogHelper.logClass(ChannelAdapter.class, throwable.getMessage());
                    }
                });
    }

    // Opens the channel passed in the activity's extras, if any
    private void l() {
        // Both g() and h() call this after a load, so a chid in the activity's launch extras opens
        // that channel's messages.
        if (getContext() != null) {
            Activity activity = getActivity();
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                String chid = bundle.getString("chid");
                if (!TextUtils.isEmpty(chid)) {
                    navigationHelper.openMsgMain(chid);
                }
            }
        }
    }

    private void m() {
        // A full redraw from the channels and indexes held by d; c(String) redraws a single row
        // instead.
        viewDelegate.showChannels(d.getChannels(), d.getIndexes());
    }

    private void c(String chid) {
        // Unknown chids are ignored.
        ChannelItem channel = d.findChannel(chid);
        if (channel != null) {
            viewDelegate.updateItem(d.getChannels(), channel);
        }
    }

    @Override
    protected Class<ChannelListFragment> getDelegateClass() {
        return ChannelListFragment.class;
    }

    private void n() {
        // Builds the MQTT login options from the session, the device and the host settings, copies
        // the notify, sound and vibrate switches, and starts the push service; nothing happens
        // once the fragment is detached.
        if (getContext() != null) {
            UserSession userSession = UserSession.getInstance();
            Device device = DeviceUtil.buildDevice(getContext());

            MqttOpts opts = new MqttOpts();
            opts.loginId = userSession.getLoginId();
            opts.host = GlobalConfig.HostNames.mqttHost;
            opts.port = GlobalConfig.HostNames.mqttPort;
            opts.username = userSession.getUsername();
            opts.password = userSession.getPassword();
            opts.uid = userSession.getUid();
            opts.deviceId = device.id;
            opts.desc = device.model;
            // The registration id is this device's id, the same value that receiver j compares
            // against event payloads.
            opts.setRegId(DeviceUtil.getDeviceId(getContext()));

            SysSetting sysSetting = UserSession.getInstance().getSysSetting();
            NotifySetting notifySetting = new NotifySetting();
            notifySetting.setNotify(sysSetting.isNotifyEnable());
            notifySetting.setSound(sysSetting.isSoundEnable());
            notifySetting.setVibrate(sysSetting.isVibrateEnable());

            PushManager.getInstance().setOpts(opts);
            PushManager.getInstance().setNotifySetting(getContext(), notifySetting);
            PushManager.getInstance().start(getContext());
        }
    }

    private void o() {
        viewDelegate.setUpdateState(d.showNetworkNotice(true));
    }

    private void p() {
        // The network notice is cleared only while the display options report stick-only.
        if (d.getDisplayOptions().isStickOnly()) {
            viewDelegate.setUpdateState(d.showNetworkNotice(false));
        }
    }

    private void q() {
        // A passive sync shows no banner on success or failure.
        a(SyncType.PASSIVE, new PendingMsg());
    }

    private void d(String channelJson) {
        Gson gson = new Gson();
        Type channelType = new TypeToken<ArrayList<ChannelItem>>(){}.getType();
        // Parsed with Gson as a list of ChannelItem. The new channels are added, each is marked
        // unread and gets a new-channel notice, and the list is redrawn.
        ArrayList<ChannelItem> added = gson.fromJson(channelJson, channelType);
        d.addChannels(added);

        ArrayList<Msg> messages = new ArrayList<Msg>();
        messages.addAll(a(added, R.string.channel_update_notify_new));
        d.saveMessages(messages);

        m();
    }

    private void e(String chid) {
        // The single chid is wrapped in a list for removeChannels, then the list redraws.
        ArrayList<String> removed = new ArrayList<String>();
        removed.add(chid);

        d.removeChannels(removed);
        m();
    }

    private void r() {
        i();
    }

    private void s() {
        int first = viewDelegate.getFirstVisiblePosition();
        int last = viewDelegate.getLastVisiblePosition();

        // Only the visible range is passed in; d.findNextUnread picks the target position, or -1
        // for none.
        int position = d.findNextUnread(first, last);
        if (position > -1) {
            // A target above the visible range is jumped to; a target inside or below it is
            // smooth-scrolled to.
            if (position < first) {
                viewDelegate.scrollTo(position);
            } else {
                viewDelegate.smoothScrollTo(position);
            }
        }
    }

    private void a(Context context, Advert advert, int type) {
        // Loads the user's adverts of the given type for the API host and caches them. Success
        // rebuilds the banner through i(); failure is only logged, with the advert as JSON.
        AdvertRepository repository = new AdvertRepository(context);
        ArrayList<Advert> advertList = repository.loadAdverts(advert.getUid(), GlobalConfig.HostNames.apiHost, type);
        AdvertManager advertManager = AdvertManager.getInstance(getContext());
        advertManager.cacheAdverts(getContext(), advertList, new AdvertCallback() {
            @Override
            public void onAdverts(ArrayList<Advert> adverts) {
                Log.d("channelFragment", "noCache cache success");
                i();
            }

            @Override
            public void onAdvert(Advert advert) {
                Log.d("channelFragment", "noCache cache fail:" + new Gson().toJson(advert));
            }
        });
    }

    private void t() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When connected, the notice is hidden and, unless f.needsUpdate() is true, the stored
        // credentials log in again. When not connected, a toast and the notice appear.
        if (info != null && info.isConnected()) {
            p();

            if (!f.needsUpdate()) {
                u();
            }
        } else {
            viewDelegate.toast(getString(R.string.network_not_available));
            o();
        }
    }

    private void u() {
        // Logs in with the stored user id and password; if the login succeeds with the default
        // password, the password change screen opens. Failures are ignored.
        f.login(f.getUserId(), f.getPassword())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        a((LoginResponse) o);
                    }

                    private void a(LoginResponse response) {
                        if (response.isOK()) {
                            if (f.usesDefaultPassword()) {
                                navigationHelper.openPasswordModify(true);
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Throwable) o);
                    }

                    private void a(Throwable throwable) {
                    }
                });
    }


    // Channel list broadcasts and connectivity changes
    private BroadcastReceiver i = new BroadcastReceiver() {
        // Set while disconnected; the next connection triggers a login check
        private boolean b = true;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Each action maps to one helper of the fragment; actions not listed here are ignored.
            String action = intent.getAction();
            switch (action) {
                case "channelFragment.action.SHOW_NETWORK_NOT_AVAILABLE":
                    o();
                    break;
                case "channelFragment.action.HIDE_NETWORK_NOT_AVAILABLE":
                    p();
                    break;
                case "channelFragment.action.ACTION_CHANNEL_UPDATE":
                    q();
                    break;
                case "channelFragment.action.ACTION_CHANNEL_ADD":
                    d(intent.getStringExtra("channels"));
                    break;
                case "channelFragment.action.ACTION_CHANNEL_DELETE":
                    e(intent.getStringExtra("chid"));
                    break;
                case "channelFragment.action.ACTION_CHANNEL_ADVERT_REFRESH":
                    r();
                    break;
                case "channelFragment.action.ACTION_CHANNEL_SCROLL_TO_UNREAD":
                    s();
                    break;
                case "channelFragment.action.ACTION_CHANNEL_LIST_REFRESH":
                    m();
                    break;
                case "channelFragment.action.ACTION_CHANNEL_REFRESH":
                    c(intent.getStringExtra("chid"));
                    break;
                case "channelFragment.action.ACTION_SHOW_CLOCKIN_NOTIFY":
                    // The clock-in notice text comes from the "content" extra.
                    viewDelegate.showClockinNotify(intent.getStringExtra("content"));
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    a();
                    break;
            }
        }

        // b starts true, so the first connected broadcast also runs the login check. For example:
        // connected, so the login runs and b becomes false; connection lost, so the notice shows
        // and b becomes true; connected again, so another login check runs.
        private void a() {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                p();
                if (b) {
                    b = false;
                    if (!f.needsUpdate()) {
                        u();
                    }
                }
                // On wifi, the fragment's context is cast to Activity and passed to
                // BrowserHelper.detach.
                String type = RainbowUtil.getNetworkType(getContext());
                if (type.equals("wifi")) {
                    BrowserHelper.detach((Activity) getContext());
                }
            } else {
                b = true;
                o();
            }
        }
    };

    // Push service broadcasts
    private BroadcastReceiver j = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // Only connection failures and arriving messages are acted on; the other push actions
            // are received and ignored.
            switch (action) {
                case "com.telnevio.rainbow.android.pushservice.intent.CONNECT_SUCCESS":
                    break;
                case "com.telnevio.rainbow.android.pushservice.intent.CONNECT_FAILURE":
                    int reasonCode = intent.getIntExtra("reason_code", -1);
                    a(reasonCode);
                    break;
                case "com.telnevio.rainbow.android.pushservice.intent.CONNECT_LOST":
                    break;
                case "com.telnevio.rainbow.android.pushservice.intent.MSGS_ARRIVE":
                    String msgsText = intent.getStringExtra("msgs");
                    a(msgsText);
                    break;
                case "com.telnevio.rainbow.android.pushservice.intent.DISCONNECT_SUCCESS":
                    break;
                case "com.telnevio.rainbow.android.pushservice.intent.ON_NOTIFICATION_CLICK":
                    break;
            }
        }

        private void a(int reasonCode) {
            // A failure reason equal to PushManager.Defaults.defaultValue turns auto login off,
            // clears the login id, saves the account and opens the login screen; other reasons are
            // ignored.
            if (reasonCode == PushManager.Defaults.defaultValue) {
                UserSession userSession = UserSession.getInstance();
                userSession.setEnableAutoLogin(false);
                userSession.setLoginId("");
                userSession.saveAccount();

                NavigationHelper.getInstance().openLogin();
            }
        }

        private void a(String msgsText) {
            try {
                Gson gson = new Gson();
                Type msgType = new TypeToken<ArrayList<MqttMsg>>(){}.getType();
                // The "msgs" extra is a JSON array of MqttMsg; a parse error is printed and the
                // whole batch is dropped.
                ArrayList<MqttMsg> msgList = gson.fromJson(msgsText, msgType);
                if (msgList.size() != 0) {
                    ArrayList<Msg> storeMessages = new ArrayList<Msg>();
                    boolean saved = false;
                    for (int i = 0; i < msgList.size(); i++) {
                        boolean endIndex = (i == (msgList.size() - 1));
                        MqttMsg mqttMsg = msgList.get(i);
                        int count = storeMessages.size();
                        // A failure in one message is printed, and the loop goes on with the next
                        // message.
                        try {
                            a(mqttMsg, endIndex, storeMessages);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // saved is true only when the last message itself was added to
                        // storeMessages, because a(MqttMsg, ...) has then already stored the
                        // batch. Example: with three chat messages, the third one saves all three
                        // and nothing more happens. If the last one is an "mtNewEvent", saved
                        // stays false and the two earlier messages are stored just below.
                        saved = endIndex && storeMessages.size() > count;
                    }
                    if (!saved && !storeMessages.isEmpty()) {
                        d.saveMessages(storeMessages);
                        e.receiveMsgs(storeMessages);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void a(MqttMsg mqttMsg, boolean endIndex, ArrayList<Msg> storeMessages) {
            // An "mtNewEvent" payload is JSON with a device_id; any other topic carries a message.
            if (mqttMsg.topic.equals("mtNewEvent")) {
                String payload = mqttMsg.payload;
                try {
                    JSONObject jsonObject = new JSONObject(payload);
                    String deviceId = jsonObject.optString("device_id");
                    String localId = DeviceUtil.getDeviceId(getContext());
                    // Ignore events raised by this device
                    if (localId.equals(deviceId)) {
                        return;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // An event from another device, or one whose payload does not parse, shows the
                // login notice.
                viewDelegate.setUpdateState(d.showLoginNotice(true));
            } else {
                Gson gson = new Gson();
                Msg message = gson.fromJson(mqttMsg.payload, Msg.class);

                ArrayList<Msg> messageList = new ArrayList<Msg>();
                messageList.add(message);
                // The message is prepared for the current user before anything is stored or passed
                // on.
                MessageUtil.prepareMessages(messageList, d.getUserId());
                Msg preparedMessage = messageList.get(0);

                String msgText = gson.toJson(preparedMessage);
                String chid = message.getChid();

                storeMessages.add(preparedMessage);

                // Messages are stored once the last one of the batch arrives
                if (endIndex) {
                    d.saveMessages(storeMessages);
                    e.receiveMsgs(storeMessages);
                }

                if (d.findChannel(preparedMessage.getChid()) != null) {
                    ChannelItem channel = d.findChannel(preparedMessage.getChid());
                    // A message is spoken only if its channel's autoSpeak setting is on and it is
                    // dated after the login date, so messages dated before the login stay silent.
                    if (d.getChannelSetting(preparedMessage.getChid()).autoSpeak) {
                        if (preparedMessage.getDate() > d.getLoginDate()) {
                            String desc = "";
                            for (MsgContent content: preparedMessage.getContentList()) {
                                // Each content adds its title and description, joined by a comma
                                // and ended with a full stop, to the spoken text.
                                desc += content.getTitle() + ", " + content.getDesc() + "。";
                            }
                            SpeechHelper.speak(getActivity(), channel.getName(), channel.getAvatarUrl(), preparedMessage.getDate(), RainbowUtil.formatText(desc).toString());
                        }
                    }
                }

                // With the channel's chat open, the message goes to it as JSON by broadcast.
                // Otherwise a known channel gets its arrival date and row updated, and an unknown
                // one starts a passive sync that carries the message, so it is stored once the
                // channel exists.
                if (d.isChatOpen(chid)) {
                    navigationHelper.broadcastAction(getContext(), "msglistactivity.action.MSG_LIST_ADD_MSG1", msgText);
                } else {
                    ChannelItem channel = d.findChannel(chid);
                    if (channel != null) {
                        d.onMsgArrived(true, channel.getId(), preparedMessage.getDate());

                        c(channel.getId());
                    } else {
                        PendingMsg messageState = new PendingMsg();
                        messageState.setHasMsg(true);
                        messageState.setMsg(preparedMessage);

                        ChannelFragment.this.a(SyncType.PASSIVE, messageState);
                    }
                }

                // The whole list is redrawn after each message that is not an event.
                m();
            }
        }
    };
}
