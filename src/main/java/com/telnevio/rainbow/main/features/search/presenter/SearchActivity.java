package com.telnevio.rainbow.main.features.search.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.aej;
import android.support.v7.ael;
import android.support.v7.aen;
import android.support.v7.aeq;
import android.support.v7.aer;
import android.support.v7.aes;
import android.support.v7.aet;
import android.support.v7.aeu;
import android.support.v7.aev;
import android.support.v7.aew;
import android.support.v7.aex;
import android.support.v7.aez;
import android.support.v7.aqf;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.zw;
import android.text.TextUtils;
import android.view.View;

import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.WebappItem;
import com.telnevio.rainbow.common.network.response.GetFavResponse;
import com.telnevio.rainbow.common.network.response.GetMsgsResponse;
import com.telnevio.rainbow.common.network.response.GetUnsubscribeResponse;
import com.telnevio.rainbow.main.R;
import com.telnevio.spider.SpiderManager;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Overview:应用内全局搜索
 */

public class SearchActivity extends BaseSwipeActivity<aez> {

    private aew webappSearch;
    private aeq channelSearch;
    private aeu msgSearch;
    private aes favSearch;

    private zw navigator;

    private Context hostActivity;

    // 0 all, 1 webapps, 2 channels, 3 messages, 4 favorites,
    // 5 unsubscribed channels, 6 messages of one channel, 7 favorites (paged)
    private int searchType = -1;
    private String keyword;
    private String lastQuery;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;

        IntentFilter filter = new IntentFilter();
        filter.addAction("searchactivity.action.FINISH_ACTIVITY");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);

        navigator = zw.a();

        webappSearch = new aex(this);
        channelSearch = new aer(this);
        msgSearch = new aev(this);
        favSearch = new aet(this);

        Bundle data = getIntent().getExtras();
        if (data != null) {
            searchType = data.getInt("search_type", -1);
            keyword = data.getString("keyword", "");
        }

        if (searchType == 6) {
            String channelId = getIntent().getStringExtra("chid");
            String channelName = getIntent().getStringExtra("chname");

            msgSearch.a(channelId, channelName);
        }
        viewDelegate.a(searchType);

        if (searchType == 0) {
            viewDelegate.a();
        } else {
            viewDelegate.b();
        }

        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(viewDelegate.d());
                viewDelegate.c();
            }
        }, R.id.layout_query);

        SearchAdapter adapter = new SearchAdapter(this, new SearchAdapter.OnItemClickListener() {
            @Override
            public void onChannelClick(ChannelItem channelItem) {
                if (searchType == 5) {
                    channelItem.setEnableSub(1);
                    navigator.a(channelItem);
                } else{
                    navigator.h(channelItem.getId());
                }
            }

            @Override
            public void onWebappClick(WebappItem webappItem) {
                InAppBrowserFeatures features = new InAppBrowserFeatures();
                features.setEnableForward(true);
                navigator.a(SearchActivity.this,
                        "/" + webappItem.getToken(),
                        3,
                        features);
            }

            @Override
            public void onMsgClick(Msg msg) {
                navigator.a(msg);
            }

            @Override
            public void onFavClick(Fav fav) {
                navigator.a(fav);
            }

            @Override
            public void onItemClick(aen item) {
                navigator.a(item.d(), item.b());
            }
        });
        adapter.enableFooter();

        viewDelegate.a(adapter);
        viewDelegate.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if((searchType == 6 ||
                        searchType == 7 ||
                        searchType == 5) &&
                        newState == RecyclerView.SCROLL_STATE_IDLE &&
                        ! view.canScrollVertically(1) &&
                        viewDelegate.j()) {
                    loadMore();
                }
            }
        });
        viewDelegate.a(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                s = s.trim();

                search(s);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                s = s.trim();

                if (TextUtils.isEmpty(s)) {
                    webappSearch.b();
                    channelSearch.b();
                    msgSearch.c();
                    favSearch.c();

                    refreshResults();
                } else {
                    if (searchType == 0) {
                        search(s);
                    } else if (searchType == 5){
                        viewDelegate.a(new ArrayList<aej>());
                        if (TextUtils.isEmpty(s)) {
                            viewDelegate.c();
                        } else {
                            viewDelegate.a(s);
                        }
                    }
                }

                return false;
            }
        });
    }

    @Override
    protected Class<aez> getDelegateClass() {
        return aez.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);

        subscriptions.unsubscribe();
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "searchactivity.action.FINISH_ACTIVITY":
                        finish();
                        break;
                }
            }
        }
    };

    private void search(String keyword) {
        keyword = keyword.trim();

        webappSearch.b();
        channelSearch.b();
        msgSearch.c();
        favSearch.c();

        switch (searchType) {
            case 0:
                searchAll(keyword);
                break;
            case 1:
                searchWebapps(keyword);
                break;
            case 2:
                searchChannels(keyword);
                break;
            case 3:
                searchMessagesOnly(keyword);
                break;
            case 4:
                searchFavsOnly(keyword);
                break;
            case 5:
                loadUnsubscribedChannels(keyword, false);
                break;
            case 6:
                searchMessages(keyword);
                break;
            case 7:
                searchFavs(keyword);
                break;
        }

        reportSearchEvent(keyword);
    }

    private void loadMore() {
        if (searchType != 5 || !TextUtils.isEmpty(lastQuery)) {
            viewDelegate.f();

            switch (searchType) {
                case 5:
                    loadUnsubscribedChannels("", true);
                    break;
                case 6:
                    loadMessages();
                    break;
                case 7:
                    loadFavs();
                    break;
            }
        }
    }

    private void loadUnsubscribedChannels(final String query, boolean more) {
        viewDelegate.f();

        Subscription subscription;
        subscription = channelSearch.a(query, more).subscribe(new
                aqf() {
            @Override
            public void call(Object o) {
                onResponse((GetUnsubscribeResponse) o);
            }

            public void onResponse(GetUnsubscribeResponse response) {
                viewDelegate.c();
                refreshResults();

                lastQuery = query;

                if (response.isOK()) {
                    if (response.getChannels().size() < response.getLimit()) {
                        viewDelegate.h();
                    } else if (viewDelegate.i()) {
                        viewDelegate.e();
                    } else {
                        loadUnsubscribedChannels(query, true);
                    }
                } else {
                    viewDelegate.g();
                    if (response.expired()) {
                        viewDelegate.toast(R.string.fail_operation);
                    } else {
                        viewDelegate.toast(response.getErrmsg());
                    }
                }
            }
        }, new aqf() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.c();
                viewDelegate.g();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    private void searchMessagesOnly(final String keyword) {
        Subscription sub;
        sub = msgSearch.a(keyword).subscribe(new
                aqf() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<Msg>) o);
            }

            public void onResponse(ArrayList<Msg> list) {
                viewDelegate.h();
                refreshResults();
            }
        }, new aqf() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {

            }
        });
        subscriptions.add(sub);
    }

    private void searchMessages(final String query) {
        viewDelegate.f();

        Subscription subscription;
        subscription = msgSearch.a(query, false).subscribe(new
                aqf() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<Msg>) o);
            }

            public void onResponse(ArrayList<Msg> list) {
                refreshResults();
                if (viewDelegate.i()) {
                    viewDelegate.e();
                } else {
                    loadMessages();
                }
            }
        }, new aqf() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.g();
            }
        });
        subscriptions.add(subscription);
    }

    private void searchFavs(final String query) {
        viewDelegate.f();

        Subscription subscription;
        subscription = favSearch.a(query, false).subscribe(new
                aqf() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<Fav>) o);
            }

            public void onResponse(ArrayList<Fav> list) {
                refreshResults();
                if (viewDelegate.i()) {
                    viewDelegate.e();
                } else {
                    loadFavs();
                }
            }
        }, new aqf() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.g();
            }
        });
        subscriptions.add(subscription);
    }

    private void loadMessages() {
        Subscription subscription;
        subscription = msgSearch.a().subscribe(new
                aqf() {
            @Override
            public void call(Object o) {
                onResponse((GetMsgsResponse) o);
            }

            public void onResponse(GetMsgsResponse response) {
                if (response.isOK()) {
                    refreshResults();

                    if (response.getMessages().isEmpty()) {
                        viewDelegate.h();
                    } else {
                        viewDelegate.e();
                    }
                } else if (response.getErrcode() == 10010101) {
                    viewDelegate.h();
                } else {
                    viewDelegate.g();
                    if (response.expired()) {
                        viewDelegate.toast(R.string.fail_operation);
                    } else {
                        viewDelegate.toast(response.getErrmsg());
                    }
                }
            }
        }, new aqf() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.g();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    private void loadFavs() {
        Subscription subscription;
        subscription = favSearch.a().subscribe(new
                aqf() {
            @Override
            public void call(Object o) {
                onResponse((GetFavResponse) o);
            }

            public void onResponse(GetFavResponse response) {
                if (response.isOK()) {
                    refreshResults();

                    if (response.getFavs().isEmpty()) {
                        viewDelegate.h();
                    } else {
                        viewDelegate.e();
                    }
                } else if (response.getErrcode() == 10010102) {
                    viewDelegate.h();
                } else {
                    viewDelegate.g();
                    if (response.expired()) {
                        viewDelegate.toast(R.string.fail_operation);
                    } else {
                        viewDelegate.toast(response.getErrmsg());
                    }
                }
            }
        }, new aqf() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.g();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    private void searchAll(final String keyword) {
        viewDelegate.f();

        searchWebapps(keyword);
        searchChannels(keyword);
        searchMessagesOnly(keyword);
        searchFavsOnly(keyword);
    }

    private void searchWebapps(final String keyword) {
        Subscription subscription = webappSearch.a(keyword).subscribe(new
                aqf() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<WebappItem>) o);
            }

            public void onResponse(ArrayList<WebappItem> list) {
                viewDelegate.h();
                refreshResults();
            }
        }, new aqf() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {

            }
        });
        subscriptions.add(subscription);
    }

    private void searchChannels(final String keyword) {
        Subscription subscription = channelSearch.a(keyword).subscribe(new
                aqf() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<ChannelItem>) o);
            }

            public void onResponse(ArrayList<ChannelItem> list) {
                viewDelegate.h();
                refreshResults();
            }
        }, new aqf() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {

            }
        });
        subscriptions.add(subscription);
    }

    private void searchFavsOnly(final String keyword) {
        Subscription subscription = favSearch.a(keyword, false).subscribe(new
                aqf() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<Fav>) o);
            }

            public void onResponse(ArrayList<Fav> list) {
                viewDelegate.h();
                refreshResults();
            }
        }, new aqf() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {

            }
        });
        subscriptions.add(subscription);
    }

    private void refreshResults() {
        ArrayList<aej> listItems;
        if (searchType == 0) {
            listItems = buildGroupedResults();
        } else {
            listItems = collectAllResults();
        }

        viewDelegate.a(listItems);
    }

    private void reportSearchEvent(String keyword) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("keyword", keyword);

        SpiderManager.onEvent("SystemSearch", event);
    }

    private ArrayList<aej> collectAllResults() {
        ArrayList<aej> list = new ArrayList<>();

        ArrayList<aej> rawWebapps = webappSearch.a();
        ArrayList<aej> rawChannels = channelSearch.a();
        ArrayList<aej> rawMsges = msgSearch.b();
        ArrayList<aej> rawFavs = favSearch.b();

        if (searchType == 0 && !rawWebapps.isEmpty()) {
            ael header = new ael();
            header.a(-1);
            header.b(getString(R.string.service));
            list.add(header);
        }
        list.addAll(rawWebapps);

        if (searchType == 0 && !rawChannels.isEmpty()) {
            ael header = new ael();
            header.a(-1);
            header.b(getString(R.string.channel));
            list.add(header);
        }
        list.addAll(rawChannels);

        if (searchType == 0 && !rawMsges.isEmpty()) {
            ael header = new ael();
            header.a(-1);
            header.b(getString(R.string.msg));
            list.add(header);
        }
        list.addAll(msgSearch.b());

        if (searchType == 0 && !rawFavs.isEmpty()) {
            ael header = new ael();
            header.a(-1);
            header.b(getString(R.string.fav));
            list.add(header);
        }
        list.addAll(favSearch.b());

        return list;
    }

    private ArrayList<aej> buildGroupedResults() {
        ArrayList<aej> list = new ArrayList<>();

        ArrayList<aej> rawWebapps = webappSearch.a();
        ArrayList<aej> rawChannels = channelSearch.a();
        ArrayList<aej> rawMsges = msgSearch.b();
        ArrayList<aej> rawFavs = favSearch.b();

        ArrayList<aej> webapps;
        ArrayList<aej> channels;
        ArrayList<aej> msges;
        ArrayList<aej> favs;

        webapps = takeFirstThree(rawWebapps);
        channels = takeFirstThree(rawChannels);
        msges = takeFirstThree(rawMsges);
        favs = takeFirstThree(rawFavs);

        if (searchType == 0 && !webapps.isEmpty()) {
            ael header = new ael();
            header.a(-1);
            header.b(getString(R.string.service));
            list.add(header);
        }
        list.addAll(webapps);
        if (webappSearch.a().size() > 3) {
            aen item = new aen();
            item.a(-2);
            item.b(getString(R.string.service));
            item.b(1);
            item.a(webappSearch.c());
            list.add(item);
        }

        if (searchType == 0 && !channels.isEmpty()) {
            ael header = new ael();
            header.a(-1);
            header.b(getString(R.string.channel));
            list.add(header);
        }
        list.addAll(channels);
        if (channelSearch.a().size() > 3) {
            aen item = new aen();
            item.a(-2);
            item.b(getString(R.string.channel));
            item.b(2);
            item.a(webappSearch.c());
            list.add(item);
        }

        if (searchType == 0 && !msges.isEmpty()) {
            ael header = new ael();
            header.a(-1);
            header.b(getString(R.string.msg));
            list.add(header);
        }
        list.addAll(msges);
        if (msgSearch.b().size() > 3) {
            aen item = new aen();
            item.a(-2);
            item.b(getString(R.string.msg));
            item.b(3);
            item.a(webappSearch.c());
            list.add(item);
        }

        if (searchType == 0 && !favs.isEmpty()) {
            ael header = new ael();
            header.a(-1);
            header.b(getString(R.string.fav));
            list.add(header);
        }
        list.addAll(favs);
        if (favSearch.b().size() > 3) {
            aen item = new aen();
            item.a(-2);
            item.b(getString(R.string.fav));
            item.b(4);
            item.a(webappSearch.c());
            list.add(item);
        }

        return list;
    }

    private ArrayList<aej> takeFirstThree(ArrayList<aej> raw) {
        ArrayList<aej> cooked = new ArrayList<>();
        for (aej item : raw) {
            cooked.add(item);
            if (cooked.size() == 3) {
                break;
            }
        }

        return cooked;
    }

}
