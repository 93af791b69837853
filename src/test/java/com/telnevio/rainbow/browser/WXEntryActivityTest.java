/*
 * Follows a WeChat text share from end to end. The page sends shareTextToWX, the host captures the
 * request made to WeChat, and WeChat answers with code -2. The test then checks that the answering
 * entry activity finishes, that the page's pending call gets a failing answer with status 11, and
 * that the stub server records a cancel event.
 */
package com.telnevio.rainbow.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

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
    public void weChatsAnswerReachesThePageThatShared() throws Exception {
        host.installWeChat();
        host.openWebApp("helios");

        String share = host.send("shareTextToWX", new JSONObject().put("text", "下午三点开会").put("scene", 1));
        Intent request = host.weChatRequest();
        // The entry activity built from this answer must finish itself after handing the result
        // on.
        Activity entry = host.weChatAnswers(request, -2);
        Answer cancelled = host.last(share);

        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(entry.isFinishing());
        assertFalse(cancelled.ok);
        assertEquals(11, cancelled.status());
        // waitFor polls the server's event log until it mentions a cancel, since the report need
        // not be there yet when the answer is read.
        host.waitFor(() -> server.store().events().toString().contains("cancel"), "the share report");
    }
}
