/*
 * In-app search screen whose mode comes from the "search_type" extra and whose optional starting
 * keyword comes from the "keyword" extra. search() clears the four result sources, dispatches to
 * the loader for the current mode and logs a search event. Every loader callback calls
 * refreshResults, which rebuilds the whole list from the sources: mode 0 shows up to three items
 * per group with headers and "more" links, while other modes list the sources' items in order.
 * Modes 5, 6 and 7 page further when the list is scrolled to the bottom, through loadMore. All
 * requests go into one CompositeSubscription that is cancelled in onDestroy, and a local broadcast
 * can close the screen.
 */
package com.telnevio.rainbow.main.features.search.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.ListItem;
import android.support.v7.TextListItem;
import android.support.v7.LinkListItem;
import android.support.v7.ChannelSource;
import android.support.v7.ChannelRepository;
import android.support.v7.FavListModel;
import android.support.v7.FavRepository;
import android.support.v7.MsgSource;
import android.support.v7.MsgRepository;
import android.support.v7.WebappSource;
import android.support.v7.WebappRepository;
import android.support.v7.SearchFragment;
import rx.functions.Action1;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.NavigationHelper;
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

public class SearchActivity extends BaseSwipeActivity<SearchFragment> {

    /**
     * Each source keeps its own result set. search() clears all four, and refreshResults reads
     * from all four, so results only reach the screen through these objects.
     */
    private WebappSource webappSearch;
    private ChannelSource channelSearch;
    private MsgSource msgSearch;
    private FavListModel favSearch;

    private NavigationHelper navigator;

    private Context hostActivity;

    // 0 all, 1 webapps, 2 channels, 3 messages, 4 favorites,
    // 5 unsubscribed channels, 6 messages of one channel, 7 favorites (paged)
    private int searchType = -1;
    private String keyword;
    /**
     * Set in every response of loadUnsubscribedChannels, before its status is checked; loadMore
     * uses it to page mode 5 with the same query.
     */
    private String lastQuery;

    /**
     * Holds every request started here so that onDestroy can cancel them all in one call.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;

        IntentFilter filter = new IntentFilter();
        filter.addAction("searchactivity.action.FINISH_ACTIVITY");
        // The same action string is matched in finishReceiver, and the receiver is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);

        navigator = NavigationHelper.getInstance();

        webappSearch = new WebappRepository(this);
        channelSearch = new ChannelRepository(this);
        msgSearch = new MsgRepository(this);
        favSearch = new FavRepository(this);

        Bundle data = getIntent().getExtras();
        if (data != null) {
            // Without extras, searchType stays -1 and keyword stays null. The isEmpty check below
            // then skips the initial search, and a later search() matches no case but still logs
            // an event.
            searchType = data.getInt("search_type", -1);
            keyword = data.getString("keyword", "");
        }

        if (searchType == 6) {
            String channelId = getIntent().getStringExtra("chid");
            String channelName = getIntent().getStringExtra("chname");

            // The channel is set before the initial search at the end of onCreate, so mode 6
            // requests are tied to that channel from the start.
            msgSearch.setChannel(channelId, channelName);
        }
        viewDelegate.setHeaderTitle(searchType);

        if (searchType == 0) {
            viewDelegate.showSearchTip();
        } else {
            viewDelegate.hideSearchTip();
        }

        // Only a non-empty starting keyword triggers a search; otherwise the screen waits for user
        // input.
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query row shown by mode 5 in onQueryTextChange: tapping it runs the search
                // for the typed text and hides the row again.
                search(viewDelegate.getKeyword());
                viewDelegate.hideQuery();
            }
        }, R.id.layout_query);

        SearchAdapter adapter = new SearchAdapter(this, new SearchAdapter.OnItemClickListener() {
            @Override
            public void onChannelClick(ChannelItem channelItem) {
                // In mode 5 the channel is marked with enableSub 1 and opened for subscribing; in
                // every other mode it opens that channel's messages by id.
                if (searchType == 5) {
                    channelItem.setEnableSub(1);
                    navigator.openSubscribe(channelItem);
                } else{
                    navigator.openMsgMain(channelItem.getId());
                }
            }

            @Override
            public void onWebappClick(WebappItem webappItem) {
                InAppBrowserFeatures features = new InAppBrowserFeatures();
                features.setEnableForward(true);
                navigator.openInAppBrowser(SearchActivity.this,
                        "/" + webappItem.getToken(),
                        3,
                        features);
            }

            @Override
            public void onMsgClick(Msg msg) {
                navigator.openMsgDetail(msg);
            }

            @Override
            public void onFavClick(Fav fav) {
                navigator.openFavoritesWith(fav);
            }

            @Override
            public void onItemClick(LinkListItem item) {
                // Position is 1 to 4, set in buildGroupedResults to match the searchType code of
                // that group, and label is the keyword read from webappSearch.
                navigator.openSearchKeyword(item.getPosition(), item.getLabel());
            }
        });
        adapter.enableFooter();

        viewDelegate.setAdapter(adapter);
        viewDelegate.addScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Paging applies only to modes 5, 6 and 7. It starts once scrolling has stopped,
                // the list cannot scroll further down (canScrollVertically(1) is false) and the
                // list is not empty, so an empty result never triggers a page request.
                if((searchType == 6 ||
                        searchType == 7 ||
                        searchType == 5) &&
                        newState == RecyclerView.SCROLL_STATE_IDLE &&
                        ! view.canScrollVertically(1) &&
                        viewDelegate.hasItems()) {
                    loadMore();
                }
            }
        });
        viewDelegate.setQueryListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                s = s.trim();

                search(s);

                // Returning false lets SearchView also perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                s = s.trim();

                // Clearing the field empties every source and redraws, which leaves an empty list.
                if (TextUtils.isEmpty(s)) {
                    webappSearch.clear();
                    channelSearch.clear();
                    msgSearch.clear();
                    favSearch.clear();

                    refreshResults();
                } else {
                    // Only mode 0 searches live on every keystroke. Mode 5 empties the list and
                    // offers the typed text as a tappable query row instead. The other modes wait
                    // for submit.
                    if (searchType == 0) {
                        search(s);
                    } else if (searchType == 5){
                        viewDelegate.showItems(new ArrayList<ListItem>());
                        if (TextUtils.isEmpty(s)) {
                            viewDelegate.hideQuery();
                        } else {
                            viewDelegate.showQuery(s);
                        }
                    }
                }

                return false;
            }
        });
    }

    @Override
    protected Class<SearchFragment> getDelegateClass() {
        return SearchFragment.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);

        // After unsubscribe, any subscription added to this CompositeSubscription is cancelled
        // straight away, so late loader calls cannot update the view.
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

    /**
     * Trims again because the click path passes the view's raw keyword. Clearing all sources first
     * keeps results of the previous query from mixing into the new list.
     */
    private void search(String keyword) {
        keyword = keyword.trim();

        webappSearch.clear();
        channelSearch.clear();
        msgSearch.clear();
        favSearch.clear();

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

        // Runs for every mode, including an unknown searchType that starts no request.
        reportSearchEvent(keyword);
    }

    private void loadMore() {
        // Mode 5 pages only after a first response has set lastQuery. Modes 6 and 7 page with no
        // such check, because their sources continue from their own state.
        if (searchType != 5 || !TextUtils.isEmpty(lastQuery)) {
            viewDelegate.showLoading();

            switch (searchType) {
                case 5:
                    loadUnsubscribedChannels(lastQuery, true);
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

    /**
     * A first call passes more=false; later pages pass true. A page shorter than the response
     * limit means the end, so the footer shows no result. A full page that already fills the
     * screen shows "load more". A full page that does not fill the screen makes this method call
     * itself for the next page. For example, with limit 20, a page of 20 on a half-empty screen
     * fetches again, and a following page of 12 stops with showNoResult.
     */
    private void loadUnsubscribedChannels(final String query, boolean more) {
        viewDelegate.showLoading();

        Subscription subscription;
        subscription = channelSearch.searchUnsubscribed(query, more).subscribe(new
                Action1() {
            @Override
            public void call(Object o) {
                onResponse((GetUnsubscribeResponse) o);
            }

            public void onResponse(GetUnsubscribeResponse response) {
                // Both the response and error paths hide the query row, because the request came
                // from tapping it.
                viewDelegate.hideQuery();
                refreshResults();

                lastQuery = query;

                if (response.isOK()) {
                    if (response.getChannels().size() < response.getLimit()) {
                        viewDelegate.showNoResult();
                    } else if (viewDelegate.isListFilled()) {
                        viewDelegate.showLoadMore();
                    } else {
                        loadUnsubscribedChannels(query, true);
                    }
                } else {
                    viewDelegate.showLoadError();
                    if (response.expired()) {
                        viewDelegate.toast(R.string.fail_operation);
                    } else {
                        viewDelegate.toast(response.getErrmsg());
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.hideQuery();
                viewDelegate.showLoadError();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Used by mode 3 and by searchAll. It makes a single request with no paging, then redraws from
     * msgSearch.
     */
    private void searchMessagesOnly(final String keyword) {
        Subscription sub;
        sub = msgSearch.loadMsgs(keyword).subscribe(new
                Action1() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<Msg>) o);
            }

            public void onResponse(ArrayList<Msg> list) {
                viewDelegate.showNoResult();
                refreshResults();
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.showLoadError();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(sub);
    }

    /**
     * Mode 6 entry point: the first page comes from searchMsgs. If it does not fill the screen,
     * loadMessages pulls the next page right away, so the list can be scrolled and scrolling can
     * trigger loadMore.
     */
    private void searchMessages(final String query) {
        viewDelegate.showLoading();

        Subscription subscription;
        subscription = msgSearch.searchMsgs(query, false).subscribe(new
                Action1() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<Msg>) o);
            }

            public void onResponse(ArrayList<Msg> list) {
                refreshResults();
                if (viewDelegate.isListFilled()) {
                    viewDelegate.showLoadMore();
                } else {
                    loadMessages();
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                // This first-page error shows only the error footer, with no toast, unlike
                // loadMessages.
                viewDelegate.showLoadError();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Mode 7 counterpart of searchMessages: it fetches the first page of favorites, then calls
     * loadFavs if the screen is not yet filled.
     */
    private void searchFavs(final String query) {
        viewDelegate.showLoading();

        Subscription subscription;
        subscription = favSearch.loadFavorites(query, false).subscribe(new
                Action1() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<Fav>) o);
            }

            public void onResponse(ArrayList<Fav> list) {
                refreshResults();
                if (viewDelegate.isListFilled()) {
                    viewDelegate.showLoadMore();
                } else {
                    loadFavs();
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.showLoadError();
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Fetches the next page of messages for mode 6, from loadMore or from searchMessages. An empty
     * page ends paging with showNoResult, and a non-empty one keeps "load more" visible.
     */
    private void loadMessages() {
        Subscription subscription;
        subscription = msgSearch.fetchMsgs().subscribe(new
                Action1() {
            @Override
            public void call(Object o) {
                onResponse((GetMsgsResponse) o);
            }

            public void onResponse(GetMsgsResponse response) {
                if (response.isOK()) {
                    refreshResults();

                    if (response.getMessages().isEmpty()) {
                        viewDelegate.showNoResult();
                    } else {
                        viewDelegate.showLoadMore();
                    }
                } else if (response.getErrcode() == 10010101) {
                    viewDelegate.showNoResult();
                } else {
                    viewDelegate.showLoadError();
                    if (response.expired()) {
                        viewDelegate.toast(R.string.fail_operation);
                    } else {
                        viewDelegate.toast(response.getErrmsg());
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.showLoadError();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Fetches the next page of favorites for mode 7 and handles it the same way loadMessages does,
     * with its own error code also shown as no result.
     */
    private void loadFavs() {
        Subscription subscription;
        subscription = favSearch.fetchFavorites().subscribe(new
                Action1() {
            @Override
            public void call(Object o) {
                onResponse((GetFavResponse) o);
            }

            public void onResponse(GetFavResponse response) {
                if (response.isOK()) {
                    refreshResults();

                    if (response.getFavs().isEmpty()) {
                        viewDelegate.showNoResult();
                    } else {
                        viewDelegate.showLoadMore();
                    }
                } else if (response.getErrcode() == 10010102) {
                    viewDelegate.showNoResult();
                } else {
                    viewDelegate.showLoadError();
                    if (response.expired()) {
                        viewDelegate.toast(R.string.fail_operation);
                    } else {
                        viewDelegate.toast(response.getErrmsg());
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.showLoadError();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Starts four independent requests. Each callback calls refreshResults on its own, so the
     * grouped list is rebuilt as each one arrives, in whatever order they finish.
     */
    private void searchAll(final String keyword) {
        viewDelegate.showLoading();

        searchWebapps(keyword);
        searchChannels(keyword);
        searchMessagesOnly(keyword);
        searchFavsOnly(keyword);
    }

    private void searchWebapps(final String keyword) {
        Subscription subscription = webappSearch.searchWebapps(keyword).subscribe(new
                Action1() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<WebappItem>) o);
            }

            public void onResponse(ArrayList<WebappItem> list) {
                viewDelegate.showNoResult();
                refreshResults();
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.showLoadError();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    private void searchChannels(final String keyword) {
        Subscription subscription = channelSearch.searchChannels(keyword).subscribe(new
                Action1() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<ChannelItem>) o);
            }

            public void onResponse(ArrayList<ChannelItem> list) {
                viewDelegate.showNoResult();
                refreshResults();
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.showLoadError();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    private void searchFavsOnly(final String keyword) {
        Subscription subscription = favSearch.loadFavorites(keyword, false).subscribe(new
                Action1() {
            @Override
            public void call(Object o) {
                onResponse((ArrayList<Fav>) o);
            }

            public void onResponse(ArrayList<Fav> list) {
                viewDelegate.showNoResult();
                refreshResults();
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable e) {
                viewDelegate.showLoadError();
                viewDelegate.toast(getString(R.string.network_error));
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Mode 0 gets the grouped list. Every other mode gets a plain concatenation, which holds the
     * active source's items because search() cleared the others before querying only one.
     */
    private void refreshResults() {
        ArrayList<ListItem> listItems;
        if (searchType == 0) {
            listItems = buildGroupedResults();
        } else {
            listItems = collectAllResults();
        }

        viewDelegate.showItems(listItems);
    }

    /**
     * Logs the trimmed keyword under the event name "SystemSearch" with SpiderManager.
     */
    private void reportSearchEvent(String keyword) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("keyword", keyword);

        SpiderManager.onEvent("SystemSearch", event);
    }

    /**
     * Concatenates results in the fixed order web apps, channels, messages, favorites.
     */
    private ArrayList<ListItem> collectAllResults() {
        ArrayList<ListItem> list = new ArrayList<>();

        ArrayList<ListItem> rawWebapps = webappSearch.buildItems();
        ArrayList<ListItem> rawChannels = channelSearch.buildItems();
        ArrayList<ListItem> rawMsges = msgSearch.buildItems();
        ArrayList<ListItem> rawFavs = favSearch.getItems();

        if (searchType == 0 && !rawWebapps.isEmpty()) {
            TextListItem header = new TextListItem();
            header.setType(-1);
            header.setValue(getString(R.string.service));
            list.add(header);
        }
        list.addAll(rawWebapps);

        if (searchType == 0 && !rawChannels.isEmpty()) {
            TextListItem header = new TextListItem();
            header.setType(-1);
            header.setValue(getString(R.string.channel));
            list.add(header);
        }
        list.addAll(rawChannels);

        if (searchType == 0 && !rawMsges.isEmpty()) {
            TextListItem header = new TextListItem();
            header.setType(-1);
            header.setValue(getString(R.string.msg));
            list.add(header);
        }
        list.addAll(msgSearch.buildItems());

        if (searchType == 0 && !rawFavs.isEmpty()) {
            TextListItem header = new TextListItem();
            header.setType(-1);
            header.setValue(getString(R.string.fav));
            list.add(header);
        }
        list.addAll(favSearch.getItems());

        return list;
    }

    /**
     * Each group shows at most three items. A header with type -1 comes before a non-empty group,
     * and a LinkListItem with type -2 follows a group whose source holds more than three items.
     * For example, five web apps give a header, three web app rows and a link with position 1; two
     * channels give a header and two rows with no link.
     */
    private ArrayList<ListItem> buildGroupedResults() {
        ArrayList<ListItem> list = new ArrayList<>();

        ArrayList<ListItem> rawWebapps = webappSearch.buildItems();
        ArrayList<ListItem> rawChannels = channelSearch.buildItems();
        ArrayList<ListItem> rawMsges = msgSearch.buildItems();
        ArrayList<ListItem> rawFavs = favSearch.getItems();

        ArrayList<ListItem> webapps;
        ArrayList<ListItem> channels;
        ArrayList<ListItem> msges;
        ArrayList<ListItem> favs;

        webapps = takeFirstThree(rawWebapps);
        channels = takeFirstThree(rawChannels);
        msges = takeFirstThree(rawMsges);
        favs = takeFirstThree(rawFavs);

        if (searchType == 0 && !webapps.isEmpty()) {
            TextListItem header = new TextListItem();
            header.setType(-1);
            header.setValue(getString(R.string.service));
            list.add(header);
        }
        list.addAll(webapps);
        if (webappSearch.buildItems().size() > 3) {
            LinkListItem item = new LinkListItem();
            item.setType(-2);
            item.setUrl(getString(R.string.service));
            item.setPosition(1);
            item.setLabel(webappSearch.getKeyword());
            list.add(item);
        }

        if (searchType == 0 && !channels.isEmpty()) {
            TextListItem header = new TextListItem();
            header.setType(-1);
            header.setValue(getString(R.string.channel));
            list.add(header);
        }
        list.addAll(channels);
        if (channelSearch.buildItems().size() > 3) {
            LinkListItem item = new LinkListItem();
            item.setType(-2);
            item.setUrl(getString(R.string.channel));
            item.setPosition(2);
            item.setLabel(webappSearch.getKeyword());
            list.add(item);
        }

        if (searchType == 0 && !msges.isEmpty()) {
            TextListItem header = new TextListItem();
            header.setType(-1);
            header.setValue(getString(R.string.msg));
            list.add(header);
        }
        list.addAll(msges);
        if (msgSearch.buildItems().size() > 3) {
            LinkListItem item = new LinkListItem();
            item.setType(-2);
            item.setUrl(getString(R.string.msg));
            item.setPosition(3);
            item.setLabel(webappSearch.getKeyword());
            list.add(item);
        }

        if (searchType == 0 && !favs.isEmpty()) {
            TextListItem header = new TextListItem();
            header.setType(-1);
            header.setValue(getString(R.string.fav));
            list.add(header);
        }
        list.addAll(favs);
        if (favSearch.getItems().size() > 3) {
            LinkListItem item = new LinkListItem();
            item.setType(-2);
            item.setUrl(getString(R.string.fav));
            item.setPosition(4);
            item.setLabel(webappSearch.getKeyword());
            list.add(item);
        }

        return list;
    }

    /**
     * Copies items in order and stops at three, so a shorter list is copied whole and an empty
     * list gives an empty result; the input list is left unchanged.
     */
    private ArrayList<ListItem> takeFirstThree(ArrayList<ListItem> raw) {
        ArrayList<ListItem> cooked = new ArrayList<>();
        for (ListItem item : raw) {
            cooked.add(item);
            if (cooked.size() == 3) {
                break;
            }
        }

        return cooked;
    }

}
