/*
 * Drives the forgotten-password flow through the real screens under Robolectric, against a stub
 * server loaded from a seed file. Each test starts with a fresh process and a fresh server. It
 * opens the first reset step through step1 and asks for a code through askForCode, which waits for
 * the toast that ends the request. The server's store is then read to get or check the SMS code
 * that was sent and, at the end, the session it holds. The first test follows the flow through to
 * logging in with the new password; the other two stop at step one, on a refused phone number or a
 * wrong code.
 */
package com.telnevio.rainbow.main.features.smsverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.login.presenter.LoginActivity;
import com.telnevio.rainbow.main.features.smsverify.presenter.PwdResetStep1Activity;
import com.telnevio.rainbow.main.features.smsverify.presenter.PwdResetStep2Activity;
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
public class PwdResetTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // A new server is started from the seed file before each test, so changes one test makes
        // to the store are gone for the next. The app is pointed at whatever baseUrl the running
        // server reports.
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        // Stopped after each test so that the next setUp starts its own server.
        server.stop();
    }

    private Activity step1() throws Exception {
        StartApp.openLogin(app).findViewById(R.id.text_view_pwd_forget).performClick();
        // Under Robolectric the tap only records the start request; the intent is taken from the
        // application's queue, checked, and launched by StartApp.start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PwdResetStep1Activity.class.getName(), next.getComponent().getClassName());
        return StartApp.start(next);
    }

    private void askForCode(Activity step1, String user, String tel) {
        ((EditText) step1.findViewById(R.id.edit_text_user_name)).setText(user);
        ((EditText) step1.findViewById(R.id.edit_text_tel)).setText(tel);
        step1.findViewById(R.id.button_verify_code_get).performClick();
        // Asking for a code is asynchronous, and any toast, success or error, marks that the
        // server answered. Callers therefore read the store or the toast only after this returns.
        StartApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeThenTheNewOneLogsIn() throws Exception {
        Activity step1 = step1();
        askForCode(step1, "alice", "13800000001");
        ((EditText) step1.findViewById(R.id.edit_text_verify_code)).setText(server.store().lastSmsCode("13800000001"));
        step1.findViewById(R.id.button_next).performClick();
        StartApp.idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PwdResetStep2Activity.class.getName(), next.getComponent().getClassName());
        Activity step2 = StartApp.start(next);
        ((EditText) step2.findViewById(R.id.edit_text_password)).setText("alice2024");
        ((EditText) step2.findViewById(R.id.edit_text_password_confirm)).setText("alice2024");
        step2.findViewById(R.id.button_confirm).performClick();
        StartApp.idle();

        // A successful reset shows the success toast and starts the login screen, which is then
        // used to log in with the new password.
        assertEquals(app.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast());
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = StartApp.start(next);
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("alice");
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("alice2024");
        login.findViewById(R.id.button_login).performClick();
        StartApp.idle();
        // The result is checked on the server side: only a successful login with the new password
        // leaves a session for the account.
        assertTrue(server.store().hasSession("alice"));
    }

    @Test
    public void aPhoneThatIsNotTheAccountsGetsNoCode() throws Exception {
        Activity step1 = step1();
        askForCode(step1, "alice", "13900000009");

        assertEquals("手机号与账号绑定的号码不一致", ShadowToast.getTextOfLatestToast());
        // A null last code means the server sent no SMS to the number that is not bound to the
        // account.
        assertEquals(null, server.store().lastSmsCode("13900000009"));
    }

    @Test
    public void aWrongCodeDoesNotLeadOn() throws Exception {
        Activity step1 = step1();
        askForCode(step1, "alice", "13800000001");
        String code = server.store().lastSmsCode("13800000001");
        ((EditText) step1.findViewById(R.id.edit_text_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        step1.findViewById(R.id.button_next).performClick();
        StartApp.idle();

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The first screen staying open shows that the wrong code did not move the flow on to step
        // two.
        assertFalse(step1.isFinishing());
    }
}
