/*
 * Tests the share JS APIs with WeChat installed by BrowserHost. onMenuShareAppMessage stores what
 * the menu's send-to-friend item will share and answers the same call id more than once. The first
 * answer confirms the setting, a later one is a trigger notice, and a later one is the success
 * text. share sends a web-page message to WeChat directly. After WeChat answers with code 0, the
 * stub server records a report naming the link. Without WeChat installed, shareTextToWX fails with
 * status 20.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telnevio.rainbow.browser.BrowserHost;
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
public class SharePluginTest {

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
    public void pageSetsWhatTheMenuSharesToWeChat() throws Exception {
        host.installWeChat();
        host.openWebApp("helios");
        String link = server.baseUrl() + "/webapp/helios?week=12";

        String share = host.send("onMenuShareAppMessage", new JSONObject().put("title", "本周考勤")
                .put("desc", "第12周").put("link", link).put("imgUrl", ""));
        Answer set = host.answer(share);
        // Tapping this menu item turns the stored share into the WeChat request captured next.
        assertTrue(host.menu("发送给朋友"));
        Intent request = host.weChatRequest();
        host.weChatAnswers(request, 0);

        assertEquals("set share ok", set.message().getString("errmsg"));
        assertEquals("本周考勤", request.getStringExtra("_wxobject_title"));
        // The second argument picks a later answer to the same call id: index 1 is the trigger
        // notice and index 3 is the success text.
        assertEquals("triggered", host.answer(share, 1).message().getString("_type"));
        assertEquals("分享成功", host.answer(share, 3).text());
        host.waitFor(() -> server.store().events().toString().contains(link), "the share report");
    }

    @Test
    public void pagesOwnShareReachesWeChat() throws Exception {
        host.installWeChat();
        host.openWebApp("handbook");
        String link = server.baseUrl() + "/webapp/handbook";
        // Only the title and the scene are checked on the captured request. The media fields are
        // passed as given.
        JSONObject message = new JSONObject().put("title", "季度总结").put("description", "").put("thumb", "")
                .put("media", new JSONObject().put("type", 7).put("webpageUrl", link));

        String share = host.send("share", new JSONObject().put("scene", 0).put("message", message));
        Intent request = host.weChatRequest();
        host.weChatAnswers(request, 0);

        assertEquals("季度总结", request.getStringExtra("_wxobject_title"));
        // Scene 0 from the call reaches WeChat unchanged.
        assertEquals(0, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("分享成功", host.answer(share).text());
        host.waitFor(() -> server.store().events().toString().contains(link), "the share report");
    }

    @Test
    public void sharingTextWithoutWeChatTellsThePage() throws Exception {
        host.openWebApp("helios");

        Answer text = host.call("shareTextToWX", new JSONObject().put("text", "下午三点开会").put("scene", 0));

        assertFalse(text.ok);
        assertEquals(20, text.status());
    }
}
