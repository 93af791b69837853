/*
 * Robolectric tests of the login screen against a stub server, starting from a fresh process each
 * time. submit types the credentials, presses login and idles until a new activity or a toast
 * appears. The tests check the server's sessions and requests, the toasts shown and the screen
 * that follows. The last test ends the session and checks that a new launch logs in by itself.
 */
package com.telnevio.rainbow.main.features.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnevio.rainbow.main.R;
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
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginTest {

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

    private Activity loginScreen() throws Exception {
        // The login screen is reached through StartApp rather than by clicking through the app.
        return StartApp.openLogin(app);
    }

    private void submit(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.edit_text_username)).setText(username);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        // Either outcome ends the wait; peek does not consume the started intent, so tests can
        // still take it afterwards.
        StartApp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void rightPasswordOpensTheMainScreen() throws Exception {
        submit(loginScreen(), "alice", "abc123");

        // A right password leaves a session for alice on the server.
        assertTrue(server.store().hasSession("alice"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RainbowActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = loginScreen();
        submit(login, "alice", "wrong");

        // The toast shows the server's error text as received, and no session is created.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().hasSession("alice"));
        // The login screen stays open for another try.
        assertFalse(login.isFinishing());
        // alice has SMS enabled: the way to reset the password stays offered
        assertEquals(View.VISIBLE, login.findViewById(R.id.text_view_pwd_forget).getVisibility());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAsking() throws Exception {
        // A password of only spaces counts as empty.
        submit(loginScreen(), "alice", "   ");

        assertEquals(app.getString(R.string.no_username_or_pwd), ShadowToast.getTextOfLatestToast());
        // The refusal happens in the app, so no login request reaches the server.
        assertFalse(server.store().requests().contains("POST /login"));
    }

    @Test
    public void theNextStartLogsInByItself() throws Exception {
        submit(loginScreen(), "alice", "abc123");
        // The session is ended on the server, so the next launch must log in again with the stored
        // credentials.
        server.store().expireSessions("alice");

        Activity top = StartApp.launch(app, 8);

        // The launch created a new session and came up on the main screen without the login form.
        assertTrue(server.store().hasSession("alice"));
        assertEquals(RainbowActivity.class, top.getClass());
    }
}
