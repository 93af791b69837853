/*
 * Exercises the search screen from three starting points: the home screen's tool bar, a channel's
 * settings screen and the favourites list. openSearch clicks the first tool-bar button and starts
 * the SearchActivity that the click opened. type only sets the text and idles. submit sends the
 * keyboard's search action and waits for the list footer to show one of three end states. Results
 * are compared through screen(), whose text reads like a bracketed list, so both order and labels
 * matter.
 */
package com.telnevio.rainbow.main.features.search;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.next;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.screen;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListActivity;
import com.telnevio.rainbow.main.features.inappbrowser.presenter.InAppBrowserActivity;
import com.telnevio.rainbow.main.features.search.presenter.SearchActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The search button of a screen's tool bar (the only button on its right). */
    private Activity openSearch(Activity screen) throws Exception {
        ((ViewGroup) screen.findViewById(R.id.tools_bar_right_views)).getChildAt(0).performClick();
        // Idle lets the click start the next Activity before next(app) reads it.
        StartApp.idle();
        Intent opened = next(app);
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        return StartApp.start(opened);
    }

    private void type(Activity search, String keyword) {
        ((TextView) search.findViewById(R.id.search_src_text)).setText(keyword);
        StartApp.idle();
    }

    /** The keyboard's search key; waits until the list's footer says the search is done. */
    private void submit(Activity search) {
        ((TextView) search.findViewById(R.id.search_src_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Any of 无搜索结果, 加载更多 or 加载失败 ends the wait, so a failed search shows up in the assertion
        // that follows rather than as a hang.
        StartApp.idleUntil(() -> screen(search).matches(".*(无搜索结果|加载更多|加载失败).*"));
    }

    @Test
    public void searchFindsChannelsMessagesAndWebApps() throws Exception {
        Activity home = home(app);
        // The service tab is opened, the channel tab selected again, and a channel opened and
        // closed, all before searching; the later queries expect both a service and a message
        // result.
        home.findViewById(R.id.tab_service).performClick();
        StartApp.idle();
        home.findViewById(R.id.tab_channel).performClick();
        openChannel(app, home, "公司新闻").finish();
        Activity search = openSearch(home);
        // The empty search screen must show its hint before anything is typed.
        assertTrue(screen(search), screen(search).contains("搜索频道、消息、收藏和服务"));

        // A single letter is enough to match; the expected text lists each section header, such as
        // 频道 or 消息, followed by its matches, with each channel followed by its description.
        type(search, "o");
        assertTrue(screen(search), screen(search).contains("[频道, 人事服务, HR questions and leave, 公司新闻, Company news, 消息, Welcome to the portal"));
        type(search, "手册");
        // 手册 matches only the service, so only the 服务 section remains.
        assertTrue(screen(search), screen(search).contains("[服务, 员工手册"));

        tap(search.getWindow().getDecorView(), "员工手册");
        Intent opened = next(app);
        // Tapping a service result opens it in InAppBrowserActivity.
        assertEquals(InAppBrowserActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aKeywordFoundNowhereShowsNoResult() throws Exception {
        Activity search = openSearch(home(app));

        type(search, "zzz");

        // Typing alone, without submit, already leaves only the no-result line.
        assertEquals("[无搜索结果]", screen(search));
    }

    @Test
    public void searchInAChannelAlsoFindsOlderMessagesOnTheServer() throws Exception {
        Activity list = openChannel(app, home(app), "公司新闻");
        // The message is added to the store only after the channel has opened, with a date field
        // set on it, and must still appear in the result after the message already there.
        server.store().addMessage("ch_news", "Quarterly outlook", "Last year's outlook").addProperty("date", 1795000000000L);
        ((ViewGroup) list.findViewById(R.id.tools_bar_right_views)).getChildAt(0).performClick();
        StartApp.idle();
        Activity setting = StartApp.start(next(app));
        tap(setting.getWindow().getDecorView(), "查找聊天内容");
        Activity search = StartApp.start(next(app));

        type(search, "Quarterly");
        submit(search);
        // Each match shows as its title then its body, and 加载更多 at the end is the footer.
        assertEquals("[Quarterly results, Sales grew 12%, Quarterly outlook, Last year's outlook, 加载更多]", screen(search));
    }

    @Test
    public void favouritesSearchFindsAFavouriteAndOpensItInTheList() throws Exception {
        // m3 becomes alice's favourite before the home screen opens.
        server.store().addFav("alice", "m3");
        Activity home = home(app);
        ((ViewGroup) home.findViewById(R.id.bottom_tab_bar)).getChildAt(3).performClick();
        StartApp.idle();
        home.findViewById(R.id.layout_fav).performClick();
        Activity favs = StartApp.start(next(app));
        Activity search = openSearch(favs);

        type(search, "Holiday");
        submit(search);
        assertTrue(screen(search), screen(search).startsWith("[Holiday schedule, Office closed on 1 May"));

        tap(search.getWindow().getDecorView(), "Holiday schedule");
        Intent opened = next(app);
        assertEquals(FavListActivity.class.getName(), opened.getComponent().getClassName());
        // The opened list receives the favourite in its fav extra, which must mention m3.
        assertTrue(opened.getStringExtra("fav").contains("m3"));
    }
}
