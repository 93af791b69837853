package android.support.v7;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class abx extends LazyFragment<abz> {
    private abr d;
    private MsgsModel e;
    private HomeContract f;
    private NavigationHelper g_3;

    private rx.subscriptions.CompositeSubscription h = new rx.subscriptions.CompositeSubscription();

    public static void a(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_UPDATE");
        context.sendBroadcast(mIntent);
    }

    public static void a(Context context, String channelJson) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_ADD");
        mIntent.putExtra("channels", channelJson);
        context.sendBroadcast(mIntent);
    }

    public static void b(Context context, String chid) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_DELETE");
        mIntent.putExtra("chid", chid);
        context.sendBroadcast(mIntent);
    }

    public static void b(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_ADVERT_REFRESH");
        context.sendBroadcast(mIntent);
    }

    public static void c(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_SCROLL_TO_UNREAD");
        context.sendBroadcast(mIntent);
    }

    public static void d(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_LIST_REFRESH");
        context.sendBroadcast(mIntent);
    }

    public static void c(Context context, String chid) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.ACTION_CHANNEL_REFRESH");
        mIntent.putExtra("chid", chid);
        context.sendBroadcast(mIntent);
    }

    public static void e(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction("channelFragment.action.HIDE_NETWORK_NOT_AVAILABLE");
        context.sendBroadcast(mIntent);
    }

    public static abx a() {
        abx channelFragment = new abx();
        return channelFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        d = abs.a(getContext());
        e = MsgsModel.getInstance(getContext());
        f = new SessionPresenter(getContext());
        g_3 = NavigationHelper.getInstance();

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
        channelFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(i, channelFilter);

        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.CONNECT_SUCCESS");
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.CONNECT_FAILURE");
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.CONNECT_LOST");
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.MSGS_ARRIVE");
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.DISCONNECT_SUCCESS");
        pushFilter.addAction("com.telnevio.rainbow.android.pushservice.intent.ON_NOTIFICATION_CLICK");
        getContext().registerReceiver(j, pushFilter);

        g();
    }

    @Override
    protected void bindEventListener() {
        abv adapter = new abv(getContext(), new abw() {
            @Override
            public void a(ChannelItem channel) {
                g_3.openMsgMain(channel.getId());
            }

            @Override
            public void b(ChannelItem channel) {
                abx.this.a(channel);
            }
        });
        adapter.a(LayoutInflater.from(getContext()).inflate(R.layout.channel_listview_header, null));
        adapter.b(LayoutInflater.from(getContext()).inflate(R.layout.advert_view, null));

        viewDelegate.a(adapter);
        viewDelegate.a(new aca.a() {
            @Override
            public void a() {
                viewDelegate.a(d.b(false));
            }

            @Override
            public void b() {
                if (getContext() != null) {
                    t();
                }
            }
        });
        viewDelegate.a(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                f();
            }
        });
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        if (!isLogin) {
            viewDelegate.a(d.c(true));
        }
        viewDelegate.a(new IndexView.IndexListener() {
            @Override
            public void onIndexSelected(int position, String letter) {
                int index = d.h(letter);
                if (index != -1) {
                    viewDelegate.a(index);
                }
            }

            @Override
            public void onTouchStart() {
                e();
            }
        });
        viewDelegate.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                e();
            }
        });
        viewDelegate.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g_3.openSearchGeneral();
            }
        });
        viewDelegate.b(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if ("tag_menu_scan".equals(tag)) {
                    g_3.openDeepLink(getActivity(), new ResultListener() {
                        @Override
                        public void onResult(String data) {
                            if (getActivity() != null) {
                                ((RainbowActivity)getActivity()).handleQrcodeText(data);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if ("tag_menu_subscribe".equals(tag)) {
                    g_3.openSearchPrimary();
                }
            }
        });
        i();
    }

    // Shows the index bar once the list is scrolled far enough
    private void e() {
        if (d.h()) {
            int position = viewDelegate.e();
            if (position >= 20) {
                viewDelegate.c();
            }
        }
    }

    private void f() {
        if (d.e().isEmpty()) {
            g();
        } else {
            a(SyncType.INITIATIVE, new abu());
        }
    }

    private void a(final ChannelItem channel) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.channel_list_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        dialog.setCanceledOnTouchOutside(true);

        TextView channelName = (TextView)view.findViewById(R.id.channel_dialog_list_title_name);
        channelName.setText(channel.getName());

        RelativeLayout unreadLayout = (RelativeLayout)view.findViewById(R.id.channel_dialog_unread_item);
        final TextView unreadText = (TextView)view.findViewById(R.id.channel_dialog_unread_item_text);

        if (channel.getUnread() > 0) {
            unreadText.setText(R.string.channel_mark_read);
        } else {
            unreadText.setText(R.string.channel_mark_unread);
        }
        unreadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = "";
                if (channel.getUnread() > 0) {
                    d.f(channel.getId());
                    action = "read";
                } else {
                    d.e(channel.getId());
                    action = "unread";
                }

                m();
                dialog.dismiss();

                a(channel, action);
            }
        });

        RelativeLayout stickLayout = (RelativeLayout)view.findViewById(R.id.channel_dialog_stick_item);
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
        Subscription sub = d.b(chid, chname)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        zk response = (zk) o;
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
        Subscription sub = d.a(chid, chname)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        zk response = (zk) o;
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
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("chid", channel.id);
        props.put("chname", channel.getName());
        props.put("action", action);
        SpiderManager.onEvent("MarkChannel", props);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            PushManager.getInstance().setActivePage(getContext(), PushManager.ActivePage.CHANNEL_LIST.toString());

            SpiderManager.onPageStart(abx.class.getSimpleName());
        } else {
            PushManager.getInstance().clearActivePage(getContext(), PushManager.ActivePage.CHANNEL_LIST.toString());
        }
    }

    @Override
    public void lazyLoad() {
        Advert advert = d.i();
        if (advert != null && !advert.isEmpty()) {
            Device device = DeviceUtil.buildDevice(getContext());
            d.a(device.model, advert);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (userVisible) {
            PushManager.getInstance().setActivePage(getContext(), PushManager.ActivePage.CHANNEL_LIST.toString());
        }
        d.a(false);

        Advert advert = d.i();
        if (advert != null && !advert.isEmpty()) {
            Device device = DeviceUtil.buildDevice(getContext());
            d.a(device.model, advert);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        PushManager.getInstance().clearActivePage(getContext(), PushManager.ActivePage.CHANNEL_LIST.toString());

        d.a(true);
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(i);
        getContext().unregisterReceiver(j);

        PushManager.getInstance().release(getContext());

        viewDelegate.f();
        d.j();

        h.unsubscribe();
        super.onDestroy();
    }

    public boolean a(String chid) {
        return d.c(chid);
    }

    public ChannelItem b(String id) {
        return d.b(id);
    }

    private void g() {
        d.c()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        a((ArrayList<ChannelItem>) o);
                    }

                    private void a(ArrayList<ChannelItem> channels) {
                        if (!channels.isEmpty()) {
                            m();
                            abx.this.a(SyncType.PASSIVE, new abu());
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
                        LogHelper.logClass(abx.class, throwable.getMessage());
                    }
                });
    }

    private void h() {
        viewDelegate.a();

        Subscription sub = d.d()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        a((GetChannelResponse) o);
                    }

                    private void a(GetChannelResponse response) {
                        viewDelegate.b();

                        if (response.getErrcode() == 0) {
                            d.b(response.getChannels());
                            m();
                            n();
                            d.a(response.getNoAlertChids());
                            l();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Throwable) o);
                    }

                    private void a(Throwable throwable) {
                        viewDelegate.b();
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                });
        h.add(sub);
    }

    private void i() {
        AdvertManager advertManager = AdvertManager.getInstance(getContext());
        final Advert advert = advertManager.findAdvert(UserSession.getInstance().getUid(), 1);
        if (advert.isEmpty()) {
            viewDelegate.a(advert);
        } else {
            if (!AdvertManager.getInstance(getContext()).isGlideReady(getContext())) {
                a(getContext(), advert, 1);
            } else {
                viewDelegate.a(advert);
                viewDelegate.a(new Banner.OnAdvertClickListener() {
                    @Override
                    public void onAdvertClick(AdvertImage advertImage) {
                        if (!RainbowUtil.isEmpty((Object)advertImage.getClickUrl())) {
                            InAppBrowserFeatures fts = new InAppBrowserFeatures();
                            fts.setEnableForward(true);
                            g_3.openInAppBrowser(getActivity(), advertImage.getClickUrl(), 5, fts);
                            String imageUrl = advertImage.getUrl();
                            for (int i = 0; i < advert.getImages().size(); i++) {
                                AdvertImage image = (AdvertImage) advert.getImages().get(i);
                                if (image.getUrl() != null && image.getUrl().equals(imageUrl)) {
                                    d.a(advert, i);
                                    break;
                                }
                            }
                        }
                    }
                });
                d.a(advert);
            }
        }
    }

    private void a(final SyncType type, final abu state) {
        Subscription sub = d.a(type)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        abx.this.a(null, (abt) o, type, state);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        abx.this.a(type);
                    }
                });
        h.add(sub);
    }

    private void a(final abt syncResult, final SyncType type, final abu state) {
        d.b(type)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        abx.this.a(syncResult, (abt) o, type, state);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        abx.this.a(type);
                    }
                });
    }

    private void a(abt syncResult, final abt result, final SyncType type, final abu state) {
        viewDelegate.b();

        if (syncResult != null) {
            a(syncResult, result);
        }

        if (result != null) {
            // Keep syncing while the result reports pending changes; partial results are merged
            if (!result.f().isEmpty()) {
                a(result, type, state);
            } else {
                if (state.a()) {
                    Msg message = state.b();
                    ArrayList<Msg> messageList = new ArrayList<Msg>();
                    messageList.add(message);

                    d.d(messageList);
                    d.e(message.getChid());
                    d.b(true, message.getChid(), message.getDate());

                    c(message.getChid());
                }

                if (!result.b().isEmpty() || !result.c().isEmpty() || !result.i().isEmpty() || !result.h().isEmpty() || !result.d().isEmpty() || !result.e().isEmpty()) {
                    a(result);
                }

                if (type == SyncType.INITIATIVE) {
                    j();
                } else {
                    m();
                }
            }
        }
    }

    private void a(abt result1, abt result2) {
        result2.d().addAll(result1.d());
        result2.i().addAll(result1.i());
        result2.h().addAll(result1.h());
        result2.c().addAll(result1.c());
        result2.e().addAll(result1.e());
    }

    private void a(SyncType type) {
        viewDelegate.b();

        if (type == SyncType.INITIATIVE) {
            k();
        }
    }

    // Adds notice messages for new or changed channels
    private void a(abt result) {
        ArrayList<ChannelItem> added = result.b();
        ArrayList<ChannelItem> renamed = result.i();
        ArrayList<ChannelItem> descChanged = result.h();
        ArrayList<ChannelItem> menuChanged = result.d();

        ArrayList<Msg> messages = new ArrayList<Msg>();
        messages.addAll(a(added, R.string.channel_update_notify_new));
        messages.addAll(a(renamed, R.string.channel_update_notify_name));
        messages.addAll(a(descChanged, R.string.channel_update_notify_desc));
        messages.addAll(a(menuChanged, R.string.channel_update_notify_menu));

        d.d(messages);
    }

    private ArrayList<Msg> a(ArrayList<ChannelItem> channels, int resId) {
        ArrayList<Msg> messages = new ArrayList<Msg>();

        if (!channels.isEmpty()) {
            for (ChannelItem channel: channels) {
                d.e(channel.getId());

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
        abq options = d.e(true).c(false);
        viewDelegate.a(options, d.e(), d.f());

        // Resets the list state after two seconds
        Observable.timer(2L, TimeUnit.SECONDS)
                .compose(RxSchedulers.computationToMain())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Long) o);
                    }

                    private void a(Long l) {
                        abq options = d.e(false).c(false);
                        viewDelegate.a(options);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Throwable) o);
                    }

                    private void a(Throwable throwable) {
                        LogHelper.logClass(abx.class, throwable.getMessage());
                    }
                });
    }

    private void k() {
        viewDelegate.a(d.d(true).d(false));
        Observable.timer(2L, TimeUnit.SECONDS)
                .compose(RxSchedulers.computationToMain())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Long) o);
                    }

                    private void a(Long l) {
                        abq options = d.e(false).c(false);
                        viewDelegate.a(options);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        a((Throwable) o);
                    }

                    private void a(Throwable throwable) {
                        LogHelper.logClass(abv.class, throwable.getMessage());
                    }
                });
    }

    // Opens the channel passed in the activity's extras, if any
    private void l() {
        if (getContext() != null) {
            Activity activity = getActivity();
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                String chid = bundle.getString("chid");
                if (!TextUtils.isEmpty(chid)) {
                    g_3.openMsgMain(chid);
                }
            }
        }
    }

    private void m() {
        viewDelegate.a(d.e(), d.f());
    }

    private void c(String chid) {
        ChannelItem channel = d.a(chid);
        if (channel != null) {
            viewDelegate.a(d.e(), channel);
        }
    }

    @Override
    protected Class<abz> getDelegateClass() {
        return abz.class;
    }

    private void n() {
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
        viewDelegate.a(d.c(true));
    }

    private void p() {
        if (d.g().b()) {
            viewDelegate.a(d.c(false));
        }
    }

    private void q() {
        a(SyncType.PASSIVE, new abu());
    }

    private void d(String channelJson) {
        Gson gson = new Gson();
        Type channelType = new TypeToken<ArrayList<ChannelItem>>(){}.getType();
        ArrayList<ChannelItem> added = gson.fromJson(channelJson, channelType);
        d.b(added);

        ArrayList<Msg> messages = new ArrayList<Msg>();
        messages.addAll(a(added, R.string.channel_update_notify_new));
        d.d(messages);

        m();
    }

    private void e(String chid) {
        ArrayList<String> removed = new ArrayList<String>();
        removed.add(chid);

        d.c(removed);
        m();
    }

    private void r() {
        i();
    }

    private void s() {
        int first = viewDelegate.d();
        int last = viewDelegate.e();

        int position = d.a(first, last);
        if (position > -1) {
            if (position < first) {
                viewDelegate.a(position);
            } else {
                viewDelegate.b(position);
            }
        }
    }

    private void a(Context context, Advert advert, int type) {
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
        f.login(f.getUserId(), f.getNickname())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        a((LoginResponse) o);
                    }

                    private void a(LoginResponse response) {
                        if (response.isOK()) {
                            if (f.isLoggedIn()) {
                                g_3.openPasswordModify(true);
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
                    viewDelegate.a(intent.getStringExtra("content"));
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    a();
                    break;
            }
        }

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
                ArrayList<MqttMsg> msgList = gson.fromJson(msgsText, msgType);
                if (msgList.size() != 0) {
                    ArrayList<Msg> storeMessages = new ArrayList<Msg>();
                    for (int i = 0; i < msgList.size(); i++) {
                        boolean endIndex = (i == (msgList.size() - 1));
                        MqttMsg mqttMsg = msgList.get(i);
                        a(mqttMsg, endIndex, storeMessages);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void a(MqttMsg mqttMsg, boolean endIndex, ArrayList<Msg> storeMessages) {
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

                viewDelegate.a(d.b(true));
            } else {
                Gson gson = new Gson();
                Msg message = gson.fromJson(mqttMsg.payload, Msg.class);

                ArrayList<Msg> messageList = new ArrayList<Msg>();
                messageList.add(message);
                MessageUtil.prepareMessages(messageList, d.a());
                Msg preparedMessage = messageList.get(0);

                String msgText = gson.toJson(preparedMessage);
                String chid = message.getChid();

                storeMessages.add(preparedMessage);

                // Messages are stored once the last one of the batch arrives
                if (endIndex) {
                    d.d(storeMessages);
                    e.receiveMsgs(storeMessages);
                }

                if (d.a(preparedMessage.getChid()) != null) {
                    ChannelItem channel = d.a(preparedMessage.getChid());
                    if (d.d(preparedMessage.getChid()).autoSpeak) {
                        if (preparedMessage.getDate() > d.b()) {
                            String desc = "";
                            for (MsgContent content: preparedMessage.getContentList()) {
                                desc += content.getTitle() + ", " + content.getDesc() + "。";
                            }
                            aan.a(getActivity(), channel.getName(), channel.getAvatarUrl(), preparedMessage.getDate(), RainbowUtil.formatText(desc).toString());
                        }
                    }
                }

                if (d.g(chid)) {
                    g_3.broadcastAction(getContext(), "msglistactivity.action.MSG_LIST_ADD_MSG1", msgText);
                } else {
                    ChannelItem channel = d.a(chid);
                    if (channel != null) {
                        d.a(true, channel.getId(), preparedMessage.getDate());

                        c(channel.getId());
                    } else {
                        abu messageState = new abu();
                        messageState.a(true);
                        messageState.a(preparedMessage);

                        abx.this.a(SyncType.PASSIVE, messageState);
                    }
                }

                m();
            }
        }
    };
}
