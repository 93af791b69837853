/*
 * Tests the favourites list, opened from the me tab after logging in as alice. favourite() seeds
 * the stub server with new ch_news messages, each favourited by alice and given its own
 * description. list, rows and row read the RecyclerView: rows leaves out the footer, and row
 * scrolls first so that a view holder exists. The tests cover paging from the server, reopening
 * with stored rows plus a sync, opening a text favourite's detail, and deleting one from the
 * long-press menu. Each test starts a fresh process with the device clock set to today.
 */
package com.telnevio.rainbow.main.features.favlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FavListTest {

    private Application app;
    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock shows today
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** alice has favourited n messages (published one after another) on another device. */
    private List<String> favourite(String prefix, int n, String body) throws Exception {
        List<String> fids = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            JsonObject m = server.store().addMessage("ch_news", prefix + " " + i, body);
            // Giving each message's first content entry its own description lets the detail test
            // find text unique to that favourite.
            m.getAsJsonArray("content").get(0).getAsJsonObject().addProperty("desc", "Details of " + prefix + " " + i);
            // The returned list holds the favourite ids, not the message ids.
            fids.add(server.store().addFav("alice", m.get("id").getAsString()).get("id").getAsString());
            // The 2 ms pause keeps the messages' publish times apart, so the newest comes first.
            // With 12 added, Notice 12 is row 0 and Notice 1 is row 11.
            Thread.sleep(2);
        }
        return fids;
    }

    /** Logs in as alice and opens the favourites from the me tab. */
    private Activity openFavourites() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        home = StartApp.start(shadowOf(app).getNextStartedActivity());
        return openFromMeTab();
    }

    private Activity openFromMeTab() throws Exception {
        ((ViewGroup) home.findViewById(R.id.bottom_tab_bar)).getChildAt(3).performClick();
        StartApp.idle();
        home.findViewById(R.id.layout_fav).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FavListActivity.class.getName(), next.getComponent().getClassName());
        return StartApp.start(next);
    }

    private static RecyclerView list(Activity favs) {
        return (RecyclerView) favs.findViewById(R.id.recycler_view_fav_list);
    }

    /** The favourites the list holds (rows without the footer). */
    private static int rows(Activity favs) {
        // The adapter counts one extra item for the footer. An adapter count of 11 means 10
        // favourites.
        return list(favs).getAdapter().getItemCount() - 1;
    }

    private static View row(Activity favs, int position) {
        RecyclerView list = list(favs);
        list.scrollToPosition(position);
        StartApp.idle();
        // The scroll and idle come first because findViewHolderForAdapterPosition only finds rows
        // that have been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsTheServersPagesThenTheLocalOnesAndSyncs() throws Exception {
        favourite("Notice", 12, "");

        Activity favs = openFavourites();
        // Only the first page of 10 of the 12 favourites loads at first.
        assertEquals(10, rows(favs));
        assertTrue(StartApp.texts(row(favs, 0)).contains("Notice 12"));

        // scrolled to the end: the next page comes from the server
        list(favs).smoothScrollToPosition(rows(favs));
        StartApp.idle();
        assertEquals(12, rows(favs));
        assertTrue(StartApp.texts(row(favs, 11)).contains("Notice 1"));

        // opened again: the stored page shows first, then the sync brings what was added meanwhile
        favs.finish();
        favourite("Later", 1, "");
        Activity again = openFromMeTab();
        assertTrue(server.store().requests().contains("POST /api/v2/favorite/sync/get_batch"));
        // The 10 rows kept from the first page plus the 1 favourite brought by the sync give 11,
        // and the newer one is on top.
        assertEquals(11, rows(again));
        assertTrue(StartApp.texts(row(again, 0)).contains("Later 1"));
    }

    @Test
    public void aTextFavouriteOpensItsDetail() throws Exception {
        favourite("Holiday schedule", 1, "");

        Activity favs = openFavourites();
        row(favs, 0).findViewById(R.id.layout_content).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FavDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = StartApp.start(next);
        assertEquals("Holiday schedule 1", ((android.widget.TextView) detail.findViewById(R.id.text_view_title)).getText().toString());
        assertEquals("公司新闻", ((android.widget.TextView) detail.findViewById(R.id.text_view_ch_name)).getText().toString());
        assertTrue(StartApp.texts(detail.getWindow().getDecorView()).contains("Details of Holiday schedule 1"));
    }

    @Test
    public void aFavouriteIsRemovedFromItsMenu() throws Exception {
        List<String> fids = favourite("Notice", 2, "");

        Activity favs = openFavourites();
        row(favs, 0).findViewById(R.id.layout_content).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(R.id.action_sheet_listview);
        // delete stays -1 if no item is labelled with the delete text. If several match, the loop
        // keeps the last one.
        int delete = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if ("删除".equals(items.getAdapter().getItem(i))) {
                delete = i;
            }
        }
        // There is no row view to pass, so null is given, with the index used as both position and
        // id.
        items.performItemClick(null, delete, delete);
        StartApp.idle();

        assertEquals(app.getString(R.string.fav_del_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().favs("alice").size());
        // Row 0 is the newest favourite, Notice 2, whose id is fids.get(1). So the one left on the
        // server must be the other one.
        assertFalse(server.store().favs("alice").get(0).get("id").getAsString().equals(fids.get(1)));
        assertEquals(1, rows(favs));
    }
}
