/*
 * Exercises the UI-control JS APIs against the browser screen. These set the title and the status
 * bar and toolbar colours, show or hide menu items, open a second window, enter full screen and
 * close the window. Calls are followed by pump before their effects on the screen or the menu are
 * read.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.rainbow.main.R;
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
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UIControlPluginTest {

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
     * Sends a full back-key press, down then up, to the screen itself, then lets the result run.
     */
    private void back() {
        host.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.pump();
    }

    @Test
    public void pageControlsTheBarsMenuAndWindows() throws Exception {
        host.openWebApp("helios");

        assertTrue(host.call("setBarTitle", new JSONObject().put("title", "打卡")).ok);
        // Colours are given as six hex digits without alpha and come back fully opaque: FF0000
        // reads as 0xFFFF0000, and 00FF00 reads as 0xFF00FF00.
        assertTrue(host.call("setBarColor", new JSONObject().put("statusbar", "FF0000").put("toolbar", "00FF00")).ok);
        assertTrue(host.call("hideMenuItems", new JSONObject().put("menuList", new JSONArray("['menuItem:share:appMessage']"))).ok);
        host.pump();
        assertEquals("打卡", host.title());
        assertEquals(0xFFFF0000, host.screen.getWindow().getStatusBarColor());
        assertEquals(0xFF00FF00, ((ColorDrawable) host.screen.findViewById(R.id.toolbar).getBackground()).getColor());
        assertFalse(host.menuItems().contains("发送给朋友"));
        // Asking to show menuItem:delete yields status 13.
        assertEquals(13, host.call("showMenuItems", new JSONObject().put("menuList", new JSONArray("['menuItem:delete']"))).status());
        host.call("hideAllNonBaseMenuItem");
        host.pump();
        // After hideAllNonBaseMenuItem, only the font-size and refresh items remain, in that
        // order.
        assertEquals(Arrays.asList("调整字体", "刷新"), host.menuItems());

        assertTrue(host.call("openWindow", new JSONObject().put("url", "yzl-wp://handbook")).ok);
        assertEquals(14, host.call("openWindow", new JSONObject().put("url", "yzl-wp://handbook")).status());
        Intent window = shadowOf(host.app).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/webapp/handbook", window.getStringExtra("url"));

        host.call("enterFullScreen");
        host.pump();
        // In full screen a back press does not finish the screen, while closeWindow does.
        back();
        assertFalse(host.screen.isFinishing());
        host.call("closeWindow");
        host.pump();
        assertTrue(host.screen.isFinishing());
    }
}
