/*
 * Covers replying to a channel message. The reply area of a message row launches ReplyActivity,
 * and that screen's result is carried back to the message list. The reply must then show on screen
 * and in the StubServer's stored data. A second test presses send with nothing typed and expects a
 * hint toast while the reply screen stays open. Each test starts a fresh process and points the
 * app at its own seeded server.
 */
package com.telnevio.rainbow.main.features.msglist;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.next;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.row;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telnevio.rainbow.main.R;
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
public class ReplyTest {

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

    @Test
    public void replyIsSentAndShownUnderTheMessage() throws Exception {
        Activity list = openChannel(app, home(app), "公司新闻");

        // The row is found by its message text, and the click goes to its reply_layout child
        // rather than to the row itself.
        row(list.getWindow().getDecorView(), "Quarterly results").findViewById(R.id.reply_layout).performClick();
        // next(app) yields the Intent the click started, and that Intent is checked before any
        // Activity is built from it.
        Intent opened = next(app);
        assertEquals(ReplyActivity.class.getName(), opened.getComponent().getClassName());
        Activity reply = StartApp.start(opened);
        ((EditText) reply.findViewById(R.id.edit_text_reply)).setText("Great news");
        reply.findViewById(R.id.button_reply).performClick();
        // deliverResult is given the list, the Intent that opened the reply screen and the reply
        // screen itself; the toast and the list are checked only after it.
        StartApp.deliverResult(list, opened, reply);

        assertEquals(app.getString(R.string.reply_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(list), screen(list).contains("Great news"));
        // Index 1 is the second stored message of ch_news, the one whose row was used; its first
        // reply must hold the typed text.
        JsonObject m2 = server.store().messages("ch_news").get(1);
        assertEquals("Great news", m2.getAsJsonArray("replies").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void emptyReplyIsRefusedOnTheReplyScreen() throws Exception {
        Activity list = openChannel(app, home(app), "公司新闻");

        row(list.getWindow().getDecorView(), "Quarterly results").findViewById(R.id.reply_layout).performClick();
        Activity reply = StartApp.start(next(app));
        reply.findViewById(R.id.button_reply).performClick();

        assertEquals(app.getString(R.string.reply_tip), ShadowToast.getTextOfLatestToast());
        // Staying open shows that the empty text was refused on this screen rather than sent back
        // to the list.
        assertTrue(!reply.isFinishing());
    }
}

