/*
 * Tests the system screen reached from the me tab after logging in: the shown version, the
 * feedback page, and the current-password check before the password can be changed. systemScreen
 * performs the login and navigation for each test against a fresh seeded stub server. The feedback
 * test hands the started intent to BrowserHost, which checks the URL before loading the page and
 * reading its title. The password tests type into the dialog's field, press its positive button,
 * and then check which screen, if any, was started.
 */
package com.telnevio.rainbow.main.features.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.main.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SystemTest {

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

    /** Alice logs in, opens the me tab and taps "system". */
    private Activity systemScreen() throws Exception {
        // Logging in queues the home screen, which is started from the application's queue.
        StartApp.logIn(app, "alice", "abc123");
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        home.findViewById(R.id.tab_me).performClick();
        StartApp.idle();
        home.findViewById(R.id.layout_system).performClick();
        return StartApp.start(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void showsTheInstalledVersion() throws Exception {
        Activity system = systemScreen();

        // The version is compared as exact text, so any prefix or suffix added to it on screen
        // fails the test.
        assertEquals("2.1.0", ((TextView) system.findViewById(R.id.text_view_version_name)).getText().toString());
    }

    @Test
    public void feedbackOpensTheHelpPage() throws Exception {
        systemScreen().findViewById(R.id.layout_feedback).performClick();
        BrowserHost browser = new BrowserHost(app, server);
        browser.start(shadowOf(app).getNextStartedActivity());

        // The page address is built from the stub server's base URL, so the help page is loaded
        // from that same server.
        assertEquals(server.baseUrl() + "/webapp/HelpFeedback", browser.pageUrl());
        browser.loadPage();
        assertEquals("意见反馈", browser.title());
    }

    @Test
    public void changingThePasswordAsksForTheCurrentOne() throws Exception {
        Activity system = systemScreen();
        system.findViewById(R.id.layout_modify_password).performClick();

        // The current-password prompt is taken as the latest dialog shown; its field and positive
        // button are used directly.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.current_password_edittext)).setText("abc123");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();

        assertEquals(ModifyPwdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() throws Exception {
        Activity system = systemScreen();
        system.findViewById(R.id.layout_modify_password).performClick();

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.current_password_edittext)).setText("nope");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();

        // The refusal message is looked for among all the texts on the system screen, not in a
        // particular view.
        assertTrue(StartApp.texts(StartApp.screen(system)).contains(app.getString(R.string.check_pwd_wrong)));
        // No started activity means the password change screen was not opened.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
