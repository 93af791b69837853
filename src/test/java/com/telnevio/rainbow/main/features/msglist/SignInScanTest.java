/*
 * Tests the office sign-in and QR-scan menu items of a channel against a seeded StubServer. Wi-Fi
 * state is set through Robolectric shadows before the channel opens. The sign-in tests then check
 * the result text on screen and the bssid the app sent. The scan test plays a capture result back
 * into the scanner Activity. Both read what the app sent from the last stored question, whose
 * input field is itself a JSON string.
 */
package com.telnevio.rainbow.main.features.msglist;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.menu;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.next;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignInScanTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device's Wi-Fi, as Android's WifiManager reports it. */
    private void connectWifi(String ssid, String bssid) {
        // Marks Wi-Fi as connected on the ConnectivityManager shadow and gives WifiManager a
        // connection with the given SSID and BSSID, so both managers report the same network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private JsonObject lastInput() {
        List<JsonObject> questions = server.store().questions();
        // The input field holds JSON as a string and is parsed a second time; with no stored
        // question, get(-1) throws IndexOutOfBoundsException.
        return JsonParser.parseString(questions.get(questions.size() - 1).get("input").getAsString()).getAsJsonObject();
    }

    @Test
    public void wifiSignInSendsTheBssidAndShowsTheResult() throws Exception {
        // Wi-Fi is set before the channel opens, so it is already in place whenever the app reads
        // it.
        connectWifi("Office-5G", "a4:2b:b0:11:22:33");
        Activity list = openChannel(app, home(app), "人事服务");

        menu(list, "办公", "签到");

        // The screen text is passed as the assertion message, so a failure shows what was
        // displayed.
        assertTrue(screen(list), screen(list).contains("签到成功：Office-5G"));
        // Sign-in must send the BSSID, not only the SSID; eventKey names the action that was
        // chosen.
        assertEquals("a4:2b:b0:11:22:33", lastInput().get("bssid").getAsString());
        assertEquals("signin", lastInput().get("eventKey").getAsString());
    }

    @Test
    public void wifiSignInFromAnotherNetworkIsRefused() throws Exception {
        // The refusal text quotes the BSSID of this network, not its SSID.
        connectWifi("Cafe", "02:00:00:aa:bb:cc");
        Activity list = openChannel(app, home(app), "人事服务");

        menu(list, "办公", "签到");

        assertTrue(screen(list), screen(list).contains("签到失败：当前 Wi-Fi（02:00:00:aa:bb:cc）不在签到范围内"));
    }

    @Test
    public void scannedCodeIsPushedToTheChannel() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        menu(list, "办公", "扫码");
        // The menu item opens a scanner screen, and that screen in turn starts a capture screen
        // for a result.
        Activity scanner = StartApp.start(next(app));
        Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // The result comes back under the extra result with RESULT_OK; idle then lets the app post
        // it and refresh the list.
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", "ASSET-0042"));
        StartApp.idle();

        assertTrue(screen(list), screen(list).contains("扫描二维码成功"));
        assertTrue(screen(list).contains("已收到扫码结果：ASSET-0042"));
        // The scanned text is sent under scanResult with eventKey scan, read from the newest
        // stored question.
        assertEquals("ASSET-0042", lastInput().get("scanResult").getAsString());
        assertEquals("scan", lastInput().get("eventKey").getAsString());
    }
}
