/*
 * Tests the notification settings screen, reached through the me tab and the system screen after
 * logging in. Each setting row has its own id but holds a switch with the shared id switch_button,
 * which switchOf finds inside the row. Tapping a switch must store a new notify_type for the
 * account on the server and update the screen to match.
 */
package com.telnevio.rainbow.main.features.systemsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.CompoundButton;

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

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SysSettingTest {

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

    /** Alice logs in: me tab, system, notifications. */
    private Activity notifySettings() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        home.findViewById(R.id.tab_me).performClick();
        StartApp.idle();
        home.findViewById(R.id.layout_system).performClick();
        Activity system = StartApp.start(shadowOf(app).getNextStartedActivity());
        system.findViewById(R.id.layout_notify_setting).performClick();
        return StartApp.start(shadowOf(app).getNextStartedActivity());
    }

    private static CompoundButton switchOf(Activity screen, int id) {
        // Looking up switch_button within the given row keeps the search from returning another
        // row's switch with the same inner id.
        return (CompoundButton) screen.findViewById(id).findViewById(R.id.switch_button);
    }

    @Test
    public void turningTheSoundOffIsSavedOnTheServer() throws Exception {
        Activity screen = notifySettings();
        switchOf(screen, R.id.switch_sound).performClick();
        StartApp.idle();

        // notify on, sound off, vibrate on
        assertEquals(1, server.store().user("alice").get("notify_type").getAsInt());
        // The switch on screen must be off after the setting is saved.
        assertFalse(switchOf(screen, R.id.switch_sound).isChecked());
    }

    @Test
    public void turningNotificationsOffHidesSoundAndVibrate() throws Exception {
        Activity screen = notifySettings();
        switchOf(screen, R.id.switch_notify).performClick();
        StartApp.idle();

        // With notifications off, the stored value is 4 and the sound row is removed from layout
        // (GONE), not merely made invisible.
        assertEquals(4, server.store().user("alice").get("notify_type").getAsInt());
        assertEquals(View.GONE, screen.findViewById(R.id.switch_sound).getVisibility());
    }
}
