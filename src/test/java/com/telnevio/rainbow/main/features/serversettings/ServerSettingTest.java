/*
 * Checks that the server address typed on the hidden server settings screen is the one the app
 * then uses. setUp starts the StubServer but never calls useServer, so the app can reach it only
 * through the hosts entered here. The test reaches the settings screen through the logo taps on
 * the log-in screen, confirms the settings and logs in as alice.
 */
package com.telnevio.rainbow.main.features.serversettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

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
public class ServerSettingTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAppTalksToTheServerSetOnItsScreen() throws Exception {
        Activity login = StartApp.openLogin(app);
        // the hidden way in: five taps on the logo within two seconds
        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.image_view_app_icon).performClick();
        }
        // After the fifth tap, the next started Activity must be ServerSettingActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ServerSettingActivity.class.getName(), next.getComponent().getClassName());
        Activity setting = StartApp.start(next);

        // radioDev is chosen before the host fields are filled, and both the HTTP host and the
        // avatar host get the server's base URL.
        setting.findViewById(R.id.radioDev).performClick();
        ((EditText) setting.findViewById(R.id.http_host)).setText(server.baseUrl());
        ((EditText) setting.findViewById(R.id.avatar_host)).setText(server.baseUrl());
        setting.findViewById(R.id.confirm).performClick();
        // Confirm must close the settings screen, leaving the log-in screen that was opened first.
        assertTrue(setting.isFinishing());

        ((EditText) login.findViewById(R.id.edit_text_username)).setText("alice");
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("abc123");
        login.findViewById(R.id.button_login).performClick();
        StartApp.idle();

        // The request log doubles as the failure message, and a session for alice shows that the
        // log-in went through this server.
        assertTrue(server.store().requests().toString(), server.store().requests().contains("POST /login"));
        assertTrue(server.store().hasSession("alice"));
    }
}
