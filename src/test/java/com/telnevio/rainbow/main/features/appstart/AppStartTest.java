/*
 * Tests the three ways the start screen can lead on, each against a stub server seeded from a JSON
 * file. A new user pages through the guide dialog to login. An account handed on from an older
 * version's storage without its auto-login field also ends at login. A saved account with
 * auto-login enabled signs in by itself with a POST to /login, which leaves a session on the
 * server. Unlike the other test classes shown, this one does not call StartApp.freshProcess, which
 * is why the second test has to cope with a guide that may not show.
 */
package com.telnevio.rainbow.main.features.appstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telnevio.rainbow.common.model.UserAccount;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.appstart.model.AppStartModelImpl;
import com.telnevio.rainbow.main.features.appstart.presenter.AppStartActivity;
import com.telnevio.rainbow.main.features.login.presenter.LoginActivity;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

import com.telnevio.rainbow.start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserGoesThroughTheGuideToLogin() throws Exception {
        StartApp.launch(app, 8);

        Dialog guide = ShadowDialog.getLatestDialog();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.advert_dialog_viewpager);
        // The test jumps to the last guide page before tapping enter, rather than swiping through
        // every page.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.button_enter).performClick();
        StartApp.idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOldVersionsAccountWithoutItsAutoLoginKeyLeadsToLogin() throws Exception {
        AppStartActivity start = (AppStartActivity) StartApp.launch(app, 0);
        // what www/getLocalData.html hands on from the old version's storage
        start.onGetLocalData("{\"uid\":\"u1001\",\"loginId\":\"u1001\",\"username\":\"alice\",\"password\":\"x\"}");
        StartApp.idle();

        // the guide comes first only where this process has not shown it yet
        Dialog guide = ShadowDialog.getLatestDialog();
        // getLatestDialog may return null or a dialog that is no longer showing, so both are
        // checked before tapping through the guide.
        if (guide != null && guide.isShowing()) {
            ViewPager pages = (ViewPager) guide.findViewById(R.id.advert_dialog_viewpager);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            guide.findViewById(R.id.button_enter).performClick();
            StartApp.idle();
        }

        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedAccountLogsInByItself() throws Exception {
        UserAccount account = new UserAccount();
        account.setUid("u1001");
        account.setLoginId("u1001");
        account.setUsername("alice");
        // The saved password is the MD5 hex of the plain one. enableAutoLogin must be true for the
        // start to sign in without the login screen.
        account.setPassword(Md5Util.md5Hex("abc123"));
        account.setEnableAutoLogin(true);
        new AppStartModelImpl(app).saveAccount(account);
        // Idling before launch lets anything that saveAccount queued on the main looper finish
        // first.
        StartApp.idle();

        StartApp.launch(app, 8);

        // The full request list is the failure message, so a missing login shows which requests
        // were made instead.
        assertTrue(server.store().requests().toString(), server.store().requests().contains("POST /login"));
        assertTrue(server.store().hasSession("alice"));
    }
}
