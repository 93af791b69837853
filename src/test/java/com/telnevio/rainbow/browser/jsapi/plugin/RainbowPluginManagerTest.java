/*
 * Covers how the plugin manager decides which actions a page may call. checkJsApi reports, for
 * each listed name, whether the app serves it, and an unknown action fails with status 7. On a
 * page opened through open and loadPage instead of openWebApp, a call first fails with status 3.
 * config then sends a check to the server's jsapi endpoint. When the server refuses the app id,
 * the page still gets no access.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RainbowPluginManagerTest {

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

    @Test
    public void checkJsApiTellsWhichListedActionsThisAppServes() throws Exception {
        host.openWebApp("helios");

        // Each listed name becomes a boolean key in checkResult.
        Answer check = host.call("checkJsApi", new JSONObject()
                .put("jsApiList", new JSONArray("['ready','scanQRCode','getLocation','noSuchApi']"))
                .put("apiList", new JSONArray("['scanQRCode','noSuchApi']")));

        JSONObject result = check.message().getJSONObject("checkResult");
        assertTrue(result.getBoolean("ready"));
        assertTrue(result.getBoolean("scanQRCode"));
        assertFalse(result.getBoolean("getLocation"));
        assertFalse(result.getBoolean("noSuchApi"));
        Answer unknown = host.call("noSuchApi", new JSONObject());
        assertFalse(unknown.ok);
        assertEquals(7, unknown.status());
    }

    @Test
    public void pagesTheServerDoesNotTrustGetNoJsApi() throws Exception {
        // Features are left at their defaults, and the page is opened with open and loadPage
        // instead of openWebApp.
        InAppBrowserFeatures features = new InAppBrowserFeatures();
        host.open(host.logIn("alice", "abc123"), "/helios", features);
        host.loadPage();

        Answer before = host.call("getUserInfoString");
        Answer config = host.call("config", new JSONObject().put("appId", "someone-else"));
        Answer after = host.call("getUserInfoString");

        assertEquals(3, before.status());
        assertTrue(server.store().requests().contains("POST /api/v2/auth/jsapi/check"));
        assertFalse(config.ok);
        // The server's refusal reaches the page as errcode -6 in the message, and
        // getUserInfoString still fails afterwards.
        assertEquals(-6, config.message().getInt("errcode"));
        assertFalse(after.ok);
    }
}
