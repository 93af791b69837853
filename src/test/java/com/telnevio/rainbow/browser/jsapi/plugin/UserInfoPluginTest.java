/*
 * Checks that an opened web app can read the logged-in user and the device. getUserInfoString
 * answers with the seeded user name as plain text. getDeviceInfo answers with the id from
 * DeviceUtil and the Build model. The device values are compared with DeviceUtil and Build read in
 * the test itself, not with fixed strings.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UserInfoPluginTest {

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
    public void pageReadsTheUserAndTheDevice() throws Exception {
        host.openWebApp("helios");

        Answer user = host.call("getUserInfoString");
        Answer device = host.call("getDeviceInfo");

        // The whole answer is the failure message, so a refused call shows its status and text.
        assertTrue(user.toString(), user.ok);
        assertEquals("alice", user.text());
        assertEquals(DeviceUtil.getDeviceId(host.app), device.message().getString("deviceId"));
        assertEquals(Build.MODEL, device.message().getString("deviceDesc"));
    }
}
