/*
 * Follows the forced password change for a user who still has the default password. Logging in as
 * bob opens ModifyPwdActivity, and submit fills both fields, clicks and then waits with
 * StartApp.idle. The first test changes the password and checks the MD5 hex stored on the server.
 * It then follows the restart to the log-in screen and logs in with the new password. The second
 * test submits two passwords the screen must refuse and checks that the stored hash still matches
 * the default.
 */
package com.telnevio.rainbow.main.features.pwdmodify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.login.presenter.LoginActivity;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.rainbow.main.features.pwdmodify.presenter.ModifyPwdActivity;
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
public class ModifyPwdTest {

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

    /** bob still has the default password: the log-in sends him to change it. */
    private Activity forcedModifyScreen() throws Exception {
        // 666666 is bob's seeded password, and the next started Activity is read right after, so
        // the log-in must have started its next screen by the time logIn returns.
        StartApp.logIn(app, "bob", "666666");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ModifyPwdActivity.class.getName(), next.getComponent().getClassName());
        // Any other next screen fails the assert before an Activity is built from the Intent.
        return StartApp.start(next);
    }

    private void submit(Activity screen, String pwd, String confirm) {
        ((EditText) screen.findViewById(R.id.edit_text_new_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.edit_text_confirm_pwd)).setText(confirm);
        // Both fields are filled before the click, and idle afterwards lets the toast and any
        // server call finish before the caller checks them.
        screen.findViewById(R.id.modify_pwd_btn).performClick();
        StartApp.idle();
    }

    @Test
    public void defaultPasswordMustBeChangedThenTheNewOneLogsIn() throws Exception {
        Activity screen = forcedModifyScreen();
        // The default-password tip must be visible before anything is typed.
        assertTrue(StartApp.texts(StartApp.screen(screen)).contains(app.getString(R.string.modify_default_pwd_tip)));

        submit(screen, "bob2024x", "bob2024x");

        assertEquals(app.getString(R.string.modify_pwd_ok), ShadowToast.getTextOfLatestToast());
        // The server stores the MD5 hex of the password, so the check compares hashes rather than
        // plain text.
        assertEquals(Md5Util.md5Hex("bob2024x"), server.store().user("bob").get("password").getAsString());
        // the app starts again, at the log-in screen (auto log-in stays off after a default password)
        StartApp.start(shadowOf(app).getNextStartedActivity());
        // After idle, the restarted app has started its next screen, which must be LoginActivity.
        StartApp.idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = StartApp.start(next);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("bob2024x");
        login.findViewById(R.id.button_login).performClick();
        StartApp.idle();
        assertEquals(RainbowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A stored session for bob shows the log-in reached the server and not only that the
        // screen changed.
        assertTrue(server.store().hasSession("bob"));
    }

    @Test
    public void aPasswordWithoutDigitsOrOfTheWrongLengthIsRefused() throws Exception {
        Activity screen = forcedModifyScreen();

        // Eight letters with no digit are refused for how they are composed, with the
        // illegal_compose toast.
        submit(screen, "abcdefgh", "abcdefgh");
        assertEquals(app.getString(R.string.modify_pwd_illegal_compose), ShadowToast.getTextOfLatestToast());
        // 19 characters: the message names the lengths the check takes, 6 to 18
        submit(screen, "abcdefgh12345678901", "abcdefgh12345678901");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("6到18"));

        // After both refusals the stored hash is still that of 666666, so neither submit changed
        // the password on the server.
        assertEquals(Md5Util.md5Hex("666666"), server.store().user("bob").get("password").getAsString());
    }
}
