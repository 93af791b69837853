/*
 * Checks that a page reads the current network and hears a later change. A Wi-Fi connection with a
 * BSSID is set before the web app opens, then getNetworkType is called. Next onNetWorkStateChange
 * is registered, the host switches to an LTE mobile network and the connectivity broadcast is sent
 * by the test itself. The watch call's answer must report 4g and keep its callback for further
 * changes.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class NetworkPluginTest {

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
    public void pageLearnsTheNetworkAndItsChanges() throws Exception {
        host.network(ConnectivityManager.TYPE_WIFI, 0);
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // This BSSID is what comes back as networkDetail while on Wi-Fi.
        shadowOf(info).setBSSID("a4:2b:b0:11:22:33");
        shadowOf(wifi).setConnectionInfo(info);
        host.openWebApp("helios");

        Answer now = host.call("getNetworkType");
        String watch = host.send("onNetWorkStateChange");
        // Pumped before the network changes, so the watch is in place when the broadcast below
        // goes out.
        host.pump();
        host.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // Sent by hand after the switch, so whatever receives it reads the new LTE state.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Answer changed = host.answer(watch);

        assertEquals("wifi", now.message().getString("networkType"));
        assertEquals("a4:2b:b0:11:22:33", now.message().getString("networkDetail"));
        assertEquals("4g", changed.message().getString("networkType"));
        assertTrue(changed.json.getBoolean("keepCallback"));
    }
}
