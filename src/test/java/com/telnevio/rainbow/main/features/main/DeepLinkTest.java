/*
 * Checks that a link in the app's scheme, handed to the start screen, ends with the browser
 * opening the linked page on the stub server once the start screens have run. The test runs in a
 * fresh simulated process against a stub server seeded from a JSON file. The app is pointed at the
 * server's base URL before anything starts, and the server is stopped after the test.
 */
package com.telnevio.rainbow.main.features.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.telnevio.rainbow.main.SchemeUrlPlugin;
import com.telnevio.rainbow.main.features.appstart.presenter.AppStartActivity;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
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

/**
 * With lazy loading on, the application object is created only when first asked for, which here
 * happens in setUp after freshProcess has run.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeepLinkTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Port 0 is passed instead of a fixed port; the address actually used is read back through
        // baseUrl, and every expected URL is built from it.
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void linkInTheAppsSchemeOpensItsPageAfterTheStart() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        // The empty loop drains the queue of started-activity intents, so that later
        // getNextStartedActivity calls return only screens started after the link is set.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen of that log-in is left behind
        }
        // AppStartActivity keeps a link in the app's scheme that another app hands over (its host is
        // the product's, which the code checks and this test doesn't name)
        SchemeUrlPlugin.setSchemeUrl("yunzhuli://app?url=" + Uri.encode("/handbook"));
        ComponentName start = new ComponentName(app, AppStartActivity.class);

        // The start screen is launched by explicit component with ACTION_MAIN, as a launcher would
        // launch it.
        Activity top = StartApp.start(new Intent(Intent.ACTION_MAIN).setComponent(start));
        // Each round starts the next queued screen, for at most three rounds, until the main
        // screen is on top; if none of them is RainbowActivity, the loop still ends and the check
        // below runs on whatever is queued.
        for (int i = 0; i < 3 && !(top instanceof RainbowActivity); i++) {
            top = StartApp.start(shadowOf(app).getNextStartedActivity());
        }

        // The encoded path "/handbook" is expected to come back as baseUrl + "/webapp/handbook" in
        // the browser intent's "url" extra.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/webapp/handbook", browser.getStringExtra("url"));
    }
}
