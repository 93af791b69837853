/*
 * Tests subscribing to channels from the channels tab, using the ChannelHost helpers and a
 * per-test stub server. findChannels opens the channel search from the tab's "more" popup, types a
 * keyword, taps the query entry and waits until the results reach a final state. One test
 * subscribes to a found channel and checks the server's channel list and the message list started
 * for that channel. It also checks that the search and subscribe screens close while the home
 * screen lists the channel. The other test checks that a keyword matching only channels already
 * subscribed yields no result.
 */
package com.telnevio.rainbow.main.features.subscribe;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.next;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.screen;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.tap;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.tapInPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListActivity;
import com.telnevio.rainbow.main.features.search.presenter.SearchActivity;
import com.telnevio.rainbow.main.features.subscribe.presenter.ChannelSubscribeActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SubscribeTest {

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

    /** Channels tab, "more", "subscribe a channel": the search for channels to subscribe; types the keyword and taps "search: ..". */
    private Activity findChannels(Activity home, String keyword) throws Exception {
        home.findViewById(R.id.tools_bar_image_view_more).performClick();
        StartApp.idle();
        // The popup entry is tapped by its text, after an idle lets the popup appear.
        tapInPopup("订阅频道");
        Intent opened = next(app);
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        Activity search = StartApp.start(opened);
        ((TextView) search.findViewById(R.id.search_src_text)).setText(keyword);
        StartApp.idle();
        // The search runs when the entry showing the keyword inside layout_query is tapped; the
        // idle before it lets that entry appear after the text is set.
        tap(search.findViewById(R.id.layout_query), keyword);
        // Waits for one of three texts that mark a finished search (no results, a "load more"
        // footer, or a load failure), so callers see the list in a final state, whether empty or
        // not.
        StartApp.idleUntil(() -> screen(search).matches(".*(无搜索结果|加载更多|加载失败).*"));
        return search;
    }

    @Test
    public void subscribingOpensTheNewChannel() throws Exception {
        Activity home = home(app);
        Activity search = findChannels(home, "IT");

        tap(search.getWindow().getDecorView(), "IT help desk");
        Intent opened = next(app);
        assertEquals(ChannelSubscribeActivity.class.getName(), opened.getComponent().getClassName());
        Activity subscribe = StartApp.start(opened);
        assertTrue(screen(subscribe), screen(subscribe).contains("IT 支持"));
        tap(subscribe.getWindow().getDecorView(), "订阅");
        StartApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        // The subscription is checked on the server: the account's channels array must now include
        // ch_it.
        assertTrue(server.store().user("alice").getAsJsonArray("channels").toString().contains("ch_it"));
        Intent channel = next(app);
        assertEquals(MsgListActivity.class.getName(), channel.getComponent().getClassName());
        // The message list is opened for the new channel, identified by the chid extra.
        assertEquals("ch_it", channel.getStringExtra("chid"));
        assertTrue(subscribe.isFinishing());
        assertTrue(search.isFinishing());
        assertTrue(screen(home), screen(home).contains("IT 支持"));
    }

    @Test
    public void channelsAlreadySubscribedAreNotOffered() throws Exception {
        Activity search = findChannels(home(app), "人事");

        // The search screen's whole text is just the empty-result marker, so no channel row is
        // offered for this keyword.
        assertEquals("[无搜索结果]", screen(search));
    }
}
