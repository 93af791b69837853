/*
 * Runs the video-meeting plugin calls of a page against a stub server with no call service behind
 * it. setUp starts a fresh process, reuses one stub-server port across tests, points the app at it
 * and grants camera, audio, storage and overlay permissions. It then wraps a bare Activity in a
 * JsPage. Tests check the status codes of xyLogin and xyEnterMeeting, or open the call screen
 * through NavigationHelper and start it from the intent the browser recorded for result. From
 * there they either feed its result back to the page or drive its participant and invitation
 * panels against the server's meeting data.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v7.NavigationHelper;
import android.support.v7.UserSession;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.rainbow.browser.Resources2.IdRes;
import com.telnevio.rainbow.main.features.msglist.ChannelHost;
import com.telnevio.rainbow.start.JsPage;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;
import com.valvirex.sdk.module.NetworkMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Video meetings from a page (XYLink): the call service is a cloud that is not here, so a log-in
 * fails and a dialled meeting cannot be reached; the page hears why.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class XYLinkTest {

    /**
     * The meeting request for both enter-meeting calls; its number is the one passed to
     * openXylinkCall and looked for in the logs.
     */
    private static final String MEETING = "{\"number\":\"9001234\",\"password\":\"\",\"reqType\":1,\"meetingType\":1,"
            + "\"isMuteMic\":false,\"isMuteVideo\":true}";

    /** The call screen's client keeps the meeting URL of its first use in the process (RetrofitHttpClient): one port for all tests here. */
    private static int port;

    private Application app;
    private StubServer server;
    private Activity browser;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // On the first test port is still 0, so the server takes a free port; every later test
        // asks for that same port again.
        server = StubServer.start(port, Paths.get("stubs/server/data/seed.json"));
        port = server.port();
        StartApp.useServer(app, server.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW);
        // A plain Activity acts as the browser, so started screens and their results are read from
        // its shadow.
        browser = Robolectric.buildActivity(Activity.class).setup().get();
        page = new JsPage(browser);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginThatCannotReachTheCallServiceIsReported() throws Exception {
        int status = page.run("xyLogin", "{\"username\":\"Alice\",\"password\":\"p4ss\",\"userToken\":\"t-1001\"}").getInt("status");

        assertEquals(ApiConfig.Status.HOST_ERROR.getCode(), status);
    }

    @Test
    public void emptyLoginIsRefused() throws Exception {
        // All three fields empty: refused as bad input, a different code from the
        // unreachable-service case.
        int status = page.run("xyLogin", "{\"username\":\"\",\"password\":\"\",\"userToken\":\"\"}").getInt("status");

        assertEquals(ApiConfig.Status.INVALID_PARAM.getCode(), status);
    }

    @Test
    public void enteringAMeetingNeedsALogin() throws Exception {
        // This login cannot reach the service, as the first test shows, so there is no session for
        // entering the meeting.
        page.run("xyLogin", "{\"username\":\"Alice\",\"password\":\"p4ss\",\"userToken\":\"t-1001\"}");

        assertEquals(ApiConfig.Status.UNLOGIN.getCode(), page.run("xyEnterMeeting", MEETING).getInt("status"));
    }

    @Test
    public void callScreenDialsTheMeetingAndReportsThatItCannotBeReached() throws Exception {
        // call returns the call id without waiting for the answer, which is read only after the
        // screen's result is handed back.
        String enter = page.call("xyEnterMeeting", MEETING);
        NavigationHelper.getInstance().openXylinkCall(browser, "Alice", "9001234", "", 1, 1, false, true);
        // The call screen is started for result from the browser; its request code is needed later
        // to route that result to the plugin.
        ShadowActivity.IntentForResult dial = shadowOf(browser).getNextStartedActivityForResult();
        Activity call = StartApp.start(dial.intent);

        assertTrue(StartApp.texts(call.getWindow().getDecorView()).containsAll(Arrays.asList("Alice", "9001234")));
        // the SDK's CallModule dialled (its call manager found no call server) and its NetworkMonitor follows the network
        assertTrue(ShadowLog.getLogsForTag("CallManager").stream().anyMatch(l -> l.msg.startsWith("makeCall 9001234:")));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof NetworkMonitor));
        // no call server answers: the screen closes and says why
        assertTrue(call.isFinishing());
        assertEquals(105, shadowOf(call).getResultCode());
        assertEquals(4, shadowOf(call).getResultIntent().getIntExtra("type", 0));
        // the browser hands the result on to the XYLink plugin, which answers the page's call
        page.onActivityResult(dial.requestCode, shadowOf(call).getResultCode(), shadowOf(call).getResultIntent());
        assertEquals(ApiConfig.Status.HOST_ERROR.getCode(), page.answer(enter).getInt("status"));
    }

    /** Alice logs in and opens the meeting's call screen from the meeting page. */
    private Activity aliceOpensTheMeeting() throws Exception {
        // Logs in with a real session, whose login id then serves as the user token, unlike the
        // fixed token in the other login tests.
        StartApp.logIn(app, "alice", "abc123");
        // the meeting page hands over its user token for the company's meeting services: alice's session
        page.run("xyLogin", "{\"username\":\"Alice\",\"password\":\"p4ss\",\"userToken\":\"" + UserSession.getInstance().getLoginId() + "\"}");
        NavigationHelper.getInstance().openXylinkCall(browser, "Alice", "9001234", "", 1, 1, false, true);
        return StartApp.start(shadowOf(browser).getNextStartedActivityForResult().intent);
    }

    @Test
    public void callScreenListsTheMeetingsParticipantsAndInvitesAContact() throws Exception {
        Activity call = aliceOpensTheMeeting();

        call.findViewById(IdRes.bottom_participants).performClick();
        call.findViewById(IdRes.button_meeting_host).performClick(); // alice hosts this meeting
        View participants = call.findViewById(IdRes.recycler_view_participant_list);
        // The participant list fills only after the server answers, so it waits for three entries
        // before comparing.
        StartApp.idleUntil(() -> StartApp.texts(participants).size() == 3);
        assertEquals(Arrays.asList("Alice Chen", "Carol Wang", "3F 会议室"), StartApp.texts(participants));

        call.findViewById(IdRes.bottom_invitation).performClick();
        call.findViewById(IdRes.tab_contact).performClick();
        ((SearchView) call.findViewById(IdRes.search_view)).setQuery("Bob", true);
        // Search results arrive later, so the tap waits until the contact's row exists.
        StartApp.idleUntil(() -> ChannelHost.find(call.findViewById(IdRes.recycler_view_users), "Bob Li") != null);
        ChannelHost.tap(call.findViewById(IdRes.recycler_view_users), "Bob Li");
        call.findViewById(IdRes.button_call).performClick();
        StartApp.idleUntil(() -> "已呼叫".equals(ShadowToast.getTextOfLatestToast()));

        // The server's meeting record must list the contact's id among the invited.
        assertTrue(server.store().meeting("9001234").get("invited").toString().contains("8001002"));
    }

    @Test
    public void hostButtonWhileTheMeetingServiceIsDownLeavesTheCallScreenUsable() throws Exception {
        Activity call = aliceOpensTheMeeting();
        call.findViewById(IdRes.bottom_participants).performClick();

        // Stopped after the screen is open, so only the host request that follows fails.
        server.stop();
        call.findViewById(IdRes.button_meeting_host).performClick();
        // Idled twice, so work that the failing request posts after the first round also runs
        // before the check.
        StartApp.idle();
        StartApp.idle();

        assertTrue(call.findViewById(IdRes.button_meeting_host).isShown()); // to try again
    }
}
