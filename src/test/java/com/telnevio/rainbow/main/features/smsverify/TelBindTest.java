/*
 * Tests binding and unbinding the account's phone number from the profile screen, reusing the
 * profile helpers of UserInfoTest and a stub server seeded per test. verify fills in a screen's
 * number, requests a code, types the code the server recorded and taps the given button. After
 * each request it waits for a toast or, on the last tap, for the screen to finish. The tests then
 * read the user record in the server store (tel and is_tel_bind) and the profile row. Which screen
 * the phone row opens depends on the account: one seeded account opens the bind screen, another
 * the unbind screen, whose success leads on to the bind screen.
 */
package com.telnevio.rainbow.main.features.smsverify;

import static com.telnevio.rainbow.main.features.userinfo.UserInfoTest.openProfile;
import static com.telnevio.rainbow.main.features.userinfo.UserInfoTest.row;
import static com.telnevio.rainbow.main.features.userinfo.UserInfoTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.smsverify.presenter.TelBindActivity;
import com.telnevio.rainbow.main.features.smsverify.presenter.TelUnBindActivity;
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
public class TelBindTest {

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

    /** Types the number, asks for the code, types the code the server sent, taps the button. */
    private void verify(Activity screen, String tel, int button) {
        ((EditText) screen.findViewById(R.id.edit_text_tel)).setText(tel);
        // Clearing the toast before each tap makes the wait below stop on the toast this request
        // produces, not on one left from earlier.
        ShadowToast.reset();
        screen.findViewById(R.id.button_verify_code_get).performClick();
        StartApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String code = server.store().lastSmsCode(tel);
        ((EditText) screen.findViewById(R.id.edit_text_verify_code)).setText(code == null ? "123456" : code);
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        // The final tap may end in a toast or simply close the screen, so either one ends the
        // wait.
        StartApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || screen.isFinishing());
    }

    @Test
    public void aPhoneIsBoundFromTheProfile() throws Exception {
        Activity profile = openProfile(app, server, "dave", "abc123");
        row(profile, "手机号").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TelBindActivity.class.getName(), open.getComponent().getClassName());
        Activity bind = StartApp.start(open);

        verify(bind, "13800000004", R.id.button_confirm);
        // The profile is given the bind screen's outcome through StartApp.deliverResult before its
        // phone row is read again.
        StartApp.deliverResult(profile, open, bind);

        assertEquals(app.getString(R.string.tel_bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13800000004", server.store().user("dave").get("tel").getAsString());
        assertEquals(1, server.store().user("dave").get("is_tel_bind").getAsInt());
        assertEquals("13800000004", value(row(profile, "手机号")));
    }

    @Test
    public void theBoundPhoneIsUnboundThenANewOneBound() throws Exception {
        Activity profile = openProfile(app, server, "alice", "abc123");
        row(profile, "手机号").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TelUnBindActivity.class.getName(), open.getComponent().getClassName());
        Activity unbind = StartApp.start(open);
        // The unbind screen opens with the currently bound number already filled in.
        assertEquals("13800000001", ((EditText) unbind.findViewById(R.id.edit_text_tel)).getText().toString());

        verify(unbind, "13800000001", R.id.button_next);
        // Unbinding clears the server flag before any new number is bound; the stored tel value is
        // not checked at this point.
        assertEquals(0, server.store().user("alice").get("is_tel_bind").getAsInt());

        open = shadowOf(app).getNextStartedActivity();
        assertEquals(TelBindActivity.class.getName(), open.getComponent().getClassName());
        verify(StartApp.start(open), "13800000011", R.id.button_confirm);
        assertEquals("13800000011", server.store().user("alice").get("tel").getAsString());
        assertEquals(1, server.store().user("alice").get("is_tel_bind").getAsInt());
    }

    @Test
    public void aPhoneOfAnotherAccountCannotBeBound() throws Exception {
        Activity profile = openProfile(app, server, "dave", "abc123");
        row(profile, "手机号").performClick();
        Activity bind = StartApp.start(shadowOf(app).getNextStartedActivity());
        ((EditText) bind.findViewById(R.id.edit_text_tel)).setText("13800000003");
        bind.findViewById(R.id.button_verify_code_get).performClick();
        // The refusal comes back as a toast on the code request. No code is recorded for the
        // number and the bind screen stays open.
        StartApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.store().lastSmsCode("13800000003"));
        assertFalse(bind.isFinishing());
    }
}
