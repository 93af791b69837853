/*
 * Checks a channel's message list against the stub server. Opening marks messages as read,
 * reopening syncs messages published in between, and pulling down pages back to older ones. The
 * long-press menu copies, deletes or multi-selects messages. Results are checked in alice's stored
 * user record (its read and deleted ids), the request log, the clipboard and toasts. pullDown
 * stands in for a finger's swipe-to-refresh and ends its spinner animation by reflection.
 */
package com.telnevio.rainbow.main.features.msglist;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.longPress;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.screen;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.tap;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonPrimitive;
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
public class MsgListTest {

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

    private boolean read(String mid) {
        // JsonArray.contains compares elements with equals, so the id has to be wrapped as a
        // JsonPrimitive string to match.
        return server.store().user("alice").getAsJsonArray("read").contains(new JsonPrimitive(mid));
    }

    @Test
    public void openingAChannelShowsItsMessagesAndReportsThemRead() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        assertTrue(screen(list), screen(list).contains("Holiday schedule"));
        assertTrue(screen(list).contains("Office closed on 1 May"));
        // m3 is the id of the message titled "Holiday schedule", as the delete tests also rely on.
        assertTrue(read("m3"));
    }

    @Test
    public void reopeningSyncsTheMessagesPublishedMeanwhile() throws Exception {
        Activity home = home(app);
        // The first list is finished before the new message is added, so the second open is a new
        // screen that has to sync.
        openChannel(app, home, "人事服务").finish();
        server.store().addMessage("ch_hr", "New canteen menu", "Noodles on Friday");

        Activity list = openChannel(app, home, "人事服务");

        assertTrue(screen(list), screen(list).contains("New canteen menu"));
        assertTrue(screen(list).contains("Noodles on Friday"));
        assertTrue(screen(list).contains("Holiday schedule"));
        // The request log must show that the sync batch call was made.
        assertTrue(server.store().requests().contains("POST /api/v2/message/sync/get_batch"));
    }

    @Test
    public void pullingDownPagesBackThroughHistory() throws Exception {
        // Adds ten newer notices, enough that the seeded message is not in the first load; the 2
        // ms sleep spaces their creation times apart.
        for (int i = 1; i <= 10; i++) {
            server.store().addMessage("ch_hr", "Notice " + i, "Body " + i);
            Thread.sleep(2);
        }
        Activity list = openChannel(app, home(app), "人事服务");
        assertTrue(screen(list).contains("Notice 10"));
        assertFalse(screen(list).contains("Holiday schedule"));

        RecyclerView messages = list.findViewById(R.id.recycler_view_msgs);
        // The list is scrolled to its top first, since the swipe layout takes the pull only when
        // its child cannot scroll further up.
        messages.scrollToPosition(0);
        StartApp.idle();
        pullDown(list.findViewById(R.id.swipe_refresh_layout));
        // Scrolling to the top again brings the older messages loaded above into view, so their
        // texts can be read.
        messages.scrollToPosition(0);
        StartApp.idle();

        assertTrue(screen(list), screen(list).contains("Holiday schedule"));
    }

    @Test
    public void copyPutsTheMessageOnTheClipboard() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        tapInDialog("复制");

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the message's title and body joined by a newline.
        assertEquals("Holiday schedule\nOffice closed on 1 May", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().requests().contains("POST /api/v2/message/copy_batch"));
    }

    @Test
    public void deleteRemovesTheMessage() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        // Deleting through the body's menu removes the whole message, so its title disappears and
        // m3 is recorded as deleted.
        tapInDialog("删除");

        assertFalse(screen(list), screen(list).contains("Holiday schedule"));
        assertTrue(server.store().user("alice").getAsJsonArray("deleted").contains(new JsonPrimitive("m3")));
    }

    @Test
    public void multiSelectDeletesTheCheckedMessages() throws Exception {
        // An extra message is left unchecked, so it must remain after the checked one is deleted.
        server.store().addMessage("ch_hr", "Keep me", "Still here");
        Activity list = openChannel(app, home(app), "人事服务");

        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        // The more-actions entry enters multi-select mode; the next tap checks the message rather
        // than opening it.
        tapInDialog("更多操作");
        tap(list.getWindow().getDecorView(), "Office closed on 1 May");
        tap(list.getWindow().getDecorView(), app.getString(R.string.del));
        tapInDialog(app.getString(R.string.confirm));

        assertFalse(screen(list), screen(list).contains("Holiday schedule"));
        assertTrue(screen(list).contains("Keep me"));
        assertTrue(server.store().user("alice").getAsJsonArray("deleted").contains(new JsonPrimitive("m3")));
    }

    /**
     * A finger pulling the list down by 400 px. The layout's spinner then animates into place and
     * only the end of that animation calls the refresh listener; Robolectric draws no frames, so
     * the host ends the running animation as the frame clock would.
     */
    static void pullDown(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // All events are sent at x 100. The press starts at y 100 with timestamp t, and the later
        // events are stamped t plus their y, so time keeps rising.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves from y 120 to 500 in steps of 20, which makes 20 moves and a 400 px pull.
        for (int y = 120; y <= 500; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The release comes at t + 600, after the last move at t + 500.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        // The method is looked up on View because onAnimationEnd is a protected method declared
        // there. Reflective invoke still runs the subclass's override on each child.
        java.lang.reflect.Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        ViewGroup layout = (ViewGroup) view;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only a child with an animation attached, the spinner, gets onAnimationEnd, which is
            // what calls the refresh listener.
            if (layout.getChildAt(i).getAnimation() != null) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
        // The final idle lets the refresh load the older page before the caller reads the list.
        StartApp.idle();
    }
}

