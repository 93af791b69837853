/*
 * Checks, under Robolectric, that opening home-screen tabs records PageView tracks locally and
 * that those tracks later reach the stub server. Each test starts from a fresh process with a new
 * stub server loaded from the seed file, and the app is pointed at that server's base URL. The
 * server is stopped after each test. Local rows and server-side JSON tracks are both turned into
 * "uid event name" strings so the two lists can be compared as strings.
 */
package com.telnevio.spider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.spider.database.SpiderDbHelper;
import com.telnevio.spider.model.TrackEvent;
import com.google.gson.JsonObject;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SpiderTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        // The app can only be pointed at the server after start() has returned its base URL, so
        // this call must come after the server starts.
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The tracks waiting for the report, as "uid event name". */
    private List<String> tracks() {
        List<String> out = new ArrayList<>();
        for (TrackEvent track : SpiderDbHelper.getInstance(app).selectAllTracks()) {
            out.add(track.getUid() + " " + track.getEvent() + " " + track.getProperties().get("name"));
        }
        return out;
    }

    @Test
    public void theTabsTheUserOpensAreTrackedUnderTheirPageNames() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        // Logging in starts the next activity, and its intent is launched here as the home screen
        // whose tabs are clicked.
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        home.findViewById(R.id.tab_service).performClick();
        home.findViewById(R.id.tab_pacific).performClick();
        home.findViewById(R.id.tab_me).performClick();
        StartApp.idle();

        List<String> tracks = tracks();
        // The check expects four pages from three clicks, so channel_list has to be recorded even
        // though no tab is clicked for it.
        for (String page : new String[]{"channel_list", "webapp", "pacific", "me"}) {
            assertTrue(tracks.toString(), tracks.contains("alice PageView " + page));
        }
        // the log-in sends them to the server that the server setting names a few seconds later
        StartApp.idleUntil(() -> server.store().tracks().size() >= tracks.size());
        List<String> reported = new ArrayList<>();
        for (JsonObject track : server.store().tracks()) {
            reported.add(track.get("uid").getAsString() + " " + track.get("event").getAsString() + " "
                    + track.getAsJsonObject("properties").get("name").getAsString());
        }
        // Only inclusion is checked, in any order, so extra tracks on the server are allowed;
        // tracks recorded locally after the snapshot was taken are not required.
        assertTrue(reported.toString(), reported.containsAll(tracks));
    }
}
