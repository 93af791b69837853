/*
 * Drives the advert flows after a login against the stub server: the splash advert shown as a
 * dialog at the next start, and the banner on the main screen. Each test taps the advert and
 * checks the url of the page it opens and the requests the server recorded. logInAndFetchAdverts
 * waits in real time until the advert service has been started twice, then runs the started
 * services and drains the looper, so the adverts are stored before a test looks at the screen.
 * first finds the first view of a type in a view tree, optionally only one with a click listener.
 */
package com.telnevio.rainbow.main.module.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnevio.rainbow.main.module.advert.custom.Banner;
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

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdvertTest {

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

    /**
     * Alice logs in; returns the main screen once the advert checks the login schedules (Timers:
     * channel banner after 10 s, splash after 15 s) have run and stored the adverts.
     */
    private Activity logInAndFetchAdverts() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        // Polls every 500 ms, at most 40 times (20 s), until AdvertService has been started at
        // least twice; the schedules run on real timers, so idling the looper cannot bring them
        // forward. If the count never reaches two, the loop ends quietly and the later assertions
        // fail instead.
        for (int i = 0; i < 40 && starts() < 2; i++) {
            Thread.sleep(500);
        }
        // Runs the started services, then idles twice so work posted during the first drain is
        // handled as well.
        StartApp.runServices(app);
        StartApp.idle();
        StartApp.idle();
        return home;
    }

    /**
     * Counts every recorded start intent whose component is AdvertService, repeats included, so
     * two starts of the same service give 2.
     */
    private int starts() {
        int n = 0;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            n += intent.getComponent().getClassName().equals(AdvertService.class.getName()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Pre-order depth-first search: the root is checked first, then its children in index order,
     * and the first match wins; null when nothing in the tree matches. With clickable true, a view
     * of the right type that has no click listener is passed over and the search goes on into its
     * children.
     */
    private static <T extends View> T first(View root, Class<T> type, boolean clickable) {
        if (type.isInstance(root) && (!clickable || root.hasOnClickListeners())) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSplashAdvertShowsAtTheNextStartAndOpensItsPage() throws Exception {
        logInAndFetchAdverts();

        StartApp.launch(app, 0);
        // the advert counts down on its own timer (3 s): it is tapped as soon as it shows
        Dialog splash = null;
        // Each round drains the main looper and sleeps 100 ms, at most 50 rounds (about 5 s); a
        // latest dialog that is not an AdvertDialog, or not showing yet, keeps splash null and the
        // loop going.
        for (int i = 0; i < 50 && splash == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            Dialog latest = ShadowDialog.getLatestDialog();
            splash = latest instanceof AdvertDialog && latest.isShowing() ? latest : null;
        }
        // The ImageView with a click listener inside the dialog's window is the one tapped.
        first(splash.getWindow().getDecorView(), ImageView.class, true).performClick();
        StartApp.idle();
        // The screen the tap started is brought up so that it can start the next screen, whose
        // intent carries the url checked below.
        StartApp.start(shadowOf(app).getNextStartedActivity());

        assertEquals(server.baseUrl() + "/webapp/handbook", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // The store records each request as method and path, so these checks show both the played
        // and the click reports were sent.
        assertTrue(server.store().requests().contains("POST /api/v2/advert/played"));
        assertTrue(server.store().requests().contains("POST /api/v2/advert/click"));
    }

    @Test
    public void theChannelBannerShowsTheAdvertAndOpensItsPage() throws Exception {
        Activity home = logInAndFetchAdverts();

        // The Banner is found by type alone; inside it, the ImageView is searched with a click
        // listener so the tap reaches the view that handles clicks.
        Banner banner = first(home.getWindow().getDecorView(), Banner.class, false);
        first(banner, ImageView.class, true).performClick();
        StartApp.idle();

        // Unlike the splash case, the tap itself starts the screen that carries the url, with no
        // screen started in between.
        assertEquals(server.baseUrl() + "/webapp/helios", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertTrue(server.store().requests().contains("POST /api/v2/advert/click"));
    }
}
