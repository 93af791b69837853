/*
 * Tests logging out from the system screen. A successful logout ends the server session, records
 * an action report, clears the account stored in the mobclick_agent_user preferences and shows the
 * login screen, and a later launch does not log in by itself. The test reaches the option through
 * the me tab and the logout dialog, using tappable to find the clickable view behind a dialog
 * text. It then waits until both the server session and the stored account are gone. countLogins
 * counts login requests in the server's request log, which shows that the relaunch sends none.
 */
package com.telnevio.rainbow.main.features.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.login.presenter.LoginActivity;
import com.telnevio.rainbow.main.ui.widget.BottomTabBar;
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
public class LogoutTest {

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

    /** The view showing this text, or the nearest of its parents that reacts to a tap. */
    private static View tappable(View root, String text) {
        // Only a TextView whose whole text equals the given text matches; partial matches are
        // skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            // Climbs from the label to the first ancestor with a click listener. If none has one,
            // it stops at the topmost View, so a found label never yields null.
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Children are searched depth-first in order, and the first match wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tappable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null only when no view in the tree shows the text.
        return null;
    }

    /** The account that the Umeng agent keeps as signed in (its profile store), or null. */
    private String umengProfile() {
        // Reads key au_u from the preferences file named after the package; a missing key yields
        // null, which the test treats as no stored account.
        return app.getSharedPreferences("mobclick_agent_user_" + app.getPackageName(), 0).getString("au_u", null);
    }

    @Test
    public void logoutReportsItEndsTheSessionAndShowsTheLoginScreen() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        // The account is written to these preferences asynchronously after login, so the test
        // waits before checking it.
        StartApp.idleUntil(() -> umengProfile() != null);
        assertEquals("alice", umengProfile());
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        ((BottomTabBar) home.findViewById(R.id.bottom_tab_bar)).getTabAtPosition(3).performClick();
        StartApp.idle();
        home.findViewById(R.id.layout_system).performClick();
        Activity system = StartApp.start(shadowOf(app).getNextStartedActivity());

        system.findViewById(R.id.text_view_logout).performClick();
        StartApp.idle();
        Dialog options = ShadowDialog.getLatestDialog();
        View logout = tappable(options.getWindow().getDecorView(), app.getString(R.string.logout_account));
        // On failure, the message lists the dialog's texts to show what was offered.
        assertTrue(StartApp.texts(options.getWindow().getDecorView()).toString(), logout != null);
        logout.performClick();
        // Logout touches both the server and the local preferences. Waiting for both keeps the
        // test from checking one before the other has finished.
        StartApp.idleUntil(() -> !server.store().hasSession("alice") && umengProfile() == null);

        // The most recent entry in the server's action list is the one logout reported; it must
        // carry type 4 and the account's uid.
        JsonObject reported = server.store().actions().get(server.store().actions().size() - 1);
        assertEquals(4, reported.get("type").getAsInt());
        assertEquals("u1001", reported.get("uid").getAsString());
        assertFalse(server.store().hasSession("alice"));
        assertNull(umengProfile());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // the account is no longer logged in by itself: the next start shows the log-in screen
        int logins = countLogins();
        // The number of logins is taken before the relaunch, and no new POST /login may appear
        // after it.
        Activity top = StartApp.launch(app, 8);
        StartApp.idle();
        assertEquals(logins, countLogins());
        Intent pending = shadowOf(app).getNextStartedActivity();
        // The login screen may be queued as a started intent or already be the launched top
        // activity; either one counts.
        assertEquals(LoginActivity.class.getName(), pending != null ? pending.getComponent().getClassName() : top.getClass().getName());
    }

    private int countLogins() {
        int n = 0;
        for (String r : server.store().requests()) {
            // Counts only entries that are exactly "POST /login"; all other requests are ignored.
            n += r.equals("POST /login") ? 1 : 0;
        }
        return n;
    }
}
