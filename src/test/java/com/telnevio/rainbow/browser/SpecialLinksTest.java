/*
 * Checks how the in-app browser handles links that are not plain web pages. Each test starts from
 * a page opened for the seeded user. It taps a link through BrowserHost.navigate, lets queued work
 * run with pump, and then reads which activity, if any, the app started. The boolean from navigate
 * tells whether the app took the link itself (true) or left it to the web view (false). Comparing
 * the page URL before and after shows whether the page moved.
 */
package com.telnevio.rainbow.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
public class SpecialLinksTest {

    private StubServer server;
    private BrowserHost host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        host = new BrowserHost(RuntimeEnvironment.getApplication(), server);
        host.open(host.logIn("alice", "abc123"), "/helios", new InAppBrowserFeatures());
        host.loadPage();
        // Drains every activity launched while logging in and loading the page, so the first
        // intent that tap reads belongs to the tapped link.
        while (shadowOf(host.app).getNextStartedActivity() != null) {
            // what started before the page's links
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent tap(String url) {
        // Fails, with the URL as the message, unless the app took the link. pump then lets the
        // resulting launch happen before the next started activity is taken, which is null when
        // nothing started.
        assertTrue(url, host.navigate(url));
        host.pump();
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void phoneSmsAndMailLinksGoToTheirApps() {
        Intent dial = tap("tel:10086");
        Intent sms = tap("sms:10086?body=hello");
        Intent mail = tap("mailto:it@example.com");

        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertEquals("10086", sms.getStringExtra("address"));
        assertEquals("hello", sms.getStringExtra("sms_body"));
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:it@example.com", mail.getDataString());
    }

    @Test
    public void intentLinkForAnAppThatIsNotInstalledIsTakenAndGoesNowhere() {
        String page = host.pageUrl();

        // An intent link naming a package that is not installed is still taken, yet it starts
        // nothing and leaves the page URL unchanged.
        assertNull(tap("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertEquals(page, host.pageUrl());
    }

    @Test
    public void alipayLinksAreTakenAndAnUnpaidOrderLeadsNowhere() {
        String page = host.pageUrl();

        assertTrue(host.navigate("alipays://platformapi/startApp?appId=10000007"));
        // The payment page URL is not taken, so navigate returns false. After pump no activity has
        // started and the page has stayed put. The last check shows that an ordinary page on the
        // stub server is also left to the web view.
        assertFalse(host.navigate("https://mclient.alipay.com/cashier/mobilepay.htm?order_id=42&total=9.90"));
        host.pump();

        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertEquals(page, host.pageUrl());
        assertFalse(host.navigate(server.baseUrl() + "/webapp/handbook"));
    }
}
