/*
 * Robolectric tests of the in-app browser, run through a BrowserHost built from the application
 * and a per-test stub server. The tests log in as alice and open pages from the web-app grid, from
 * a message link or by path. They then check the server's records and what the browser did: URL
 * checks before loading, session renewal, refusing a page outside the user's group, favouriting,
 * forwarding to WeChat and reading a QR code from a picture.
 */
package com.telnevio.rainbow.main.features.inappbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.NavigationHelper;
import android.util.Base64;

import android.webkit.WebView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.ChannelHost;
import com.telnevio.rainbow.start.StartApp;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class InAppBrowserTest {

    private StubServer server;
    private BrowserHost host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        host = new BrowserHost(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Browser features with forwarding enabled, passed to most of the page openings below.
     */
    private static InAppBrowserFeatures forward() {
        InAppBrowserFeatures features = new InAppBrowserFeatures();
        features.setEnableForward(true);
        return features;
    }

    @Test
    public void webAppPageLoadsOnceTheServerChecksItsUrl() throws Exception {
        Activity home = host.logIn("alice", "abc123");
        // Page 1 of the home pager holds the web-app grid, which fills in after data arrives,
        // hence the wait before tapping.
        BrowserHost.find(home.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
        host.waitFor(() -> BrowserHost.findText(home.getWindow().getDecorView(), "考勤") != null, "the web-app grid");
        assertTrue(BrowserHost.tap(home.getWindow().getDecorView(), "考勤"));
        host.start(shadowOf(host.app).getNextStartedActivity());

        assertEquals(server.baseUrl() + "/webapp/helios", host.pageUrl());
        // The page opened only after the server saw the URL-check request.
        assertTrue(server.store().requests().contains("POST /api/v2/auth/url/check"));
        host.loadPage();
        assertEquals("考勤", host.title());
    }

    @Test
    public void sessionThatEndedIsRenewedBeforeThePageLoads() throws Exception {
        Activity home = host.logIn("alice", "abc123");
        // Ending alice's sessions on the server after login forces the browser to find a dead
        // session when it opens the page.
        server.store().expireSessions("alice");

        host.open(home, "/helios", forward());

        assertEquals(server.baseUrl() + "/webapp/helios", host.pageUrl());
        assertTrue(server.store().hasSession("alice"));
        // One login comes from logIn and the second from the renewal, giving two POST /login
        // requests.
        assertEquals(2, java.util.Collections.frequency(server.store().requests(), "POST /login"));
    }

    @Test
    public void pageOfAWebAppOutsideTheUsersGroupIsNotLoaded() throws Exception {
        NavigationHelper.getInstance().openInAppBrowser(host.logIn("alice", "abc123"), "/approve", 3, forward());
        Activity screen = StartApp.start(shadowOf(host.app).getNextStartedActivity());
        // Waits until the URL check reaches the server, then pumps so the app handles the answer.
        host.waitFor(() -> server.store().requests().contains("POST /api/v2/auth/url/check"), "the url check");
        host.pump();

        // A null last URL means the WebView was never told to load the refused page.
        assertNull(shadowOf(BrowserHost.find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void pageFromAMessageLinkIsFavourited() throws Exception {
        Activity list = ChannelHost.openChannel(host.app, host.logIn("alice", "abc123"), "公司新闻");
        // Tapping the message in the channel is what starts the browser activity.
        ChannelHost.tap(list.getWindow().getDecorView(), "Welcome to the portal");
        host.start(shadowOf(host.app).getNextStartedActivity());
        assertEquals(server.baseUrl() + "/webapp/handbook", host.pageUrl());
        host.loadPage();

        assertTrue(host.menu("收藏"));
        // The server records the favourite asynchronously, so the test waits for it before
        // checking the toast.
        host.waitFor(() -> !server.store().favs("alice").isEmpty(), "the favourite");

        assertEquals(host.app.getString(R.string.yzlbrowser_fav_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageIsForwardedToAWeChatFriend() throws Exception {
        // A WeChat app is installed into the shadow package manager, so the share entry has
        // somewhere to send the request.
        host.installWeChat();
        host.open(host.logIn("alice", "abc123"), "/helios", forward());
        host.loadPage();

        assertTrue(host.menu("发送给朋友"));
        Intent request = host.weChatRequest();
        // The share request is answered with 0, which leads to the success report the test waits
        // for below.
        host.weChatAnswers(request, 0);

        // The shared object's title is the page title.
        assertEquals("考勤", request.getStringExtra("_wxobject_title"));
        host.waitFor(() -> server.store().events().toString().contains("success"), "the share report");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeInAPictureIsRead() throws Exception {
        host.open(host.logIn("alice", "abc123"), "/helios", forward());
        host.loadPage();

        // The QR code is handed over as a base64 data URL, so no file or server is involved.
        host.longPressImage("data:image/png;base64," + Base64.encodeToString(BrowserHost.qrPng("https://example.com/checkin?room=7"), Base64.NO_WRAP));
        // The tap is retried inside waitFor because the long-press dialog and its item appear
        // asynchronously.
        host.waitFor(() -> BrowserHost.tapItem(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "识别图中二维码"), "the QR item");

        Intent page = shadowOf(host.app).getNextStartedActivity();
        // The decoded QR text comes back in the started intent's value extra.
        assertEquals("https://example.com/checkin?room=7", page.getStringExtra("value"));
    }
}
