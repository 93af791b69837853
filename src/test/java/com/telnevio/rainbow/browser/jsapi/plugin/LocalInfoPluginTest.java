/*
 * Checks the device-information JS APIs. getWiFiList reads the scan results set on the shadow
 * WifiManager. getContacts opens a contact picker, and the row tapped there answers the page's
 * pending call. AddressBook is registered under the contacts authority so the picker has rows to
 * show. With Wi-Fi switched off, getWiFiList answers with status 40 instead of a list.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalInfoPluginTest {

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

    /** The device's address book (Robolectric has none): its phone numbers. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds the cursor with whatever projection the caller asked for and fills each row
            // as name then number. A projection of any other width makes addRow throw. Selection,
            // arguments and sort order are ignored, so every query returns the same two rows in
            // the same order.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"张三", "13800000001"});
            rows.addRow(new Object[]{"李四", "13800000002"});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns no URI, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pageReadsNearbyWiFiAndAPickedContact() throws Exception {
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Two networks are scanned. The test expects them back in this order, so the first entry's
        // ssid is Office-5G and the list length is 2.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(
                ShadowScanResult.newInstance("Office-5G", "a4:2b:b0:11:22:33", "[WPA2]", -50, 5180),
                ShadowScanResult.newInstance("Guest", "a4:2b:b0:11:22:44", "", -70, 2412))));
        // Registering the provider under the contacts authority makes the app's contact queries
        // reach AddressBook.
        Robolectric.buildContentProvider(AddressBook.class).create("com.android.contacts");
        host.openWebApp("helios");

        Answer list = host.call("getWiFiList", new JSONObject());
        String contacts = host.send("getContacts", new JSONObject().put("type", 1));
        host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null, "the contact picker");
        // Robolectric only records started activities, so the picker is launched by hand from the
        // queued intent.
        Activity picker = StartApp.start(shadowOf(host.app).getNextStartedActivity());
        // The test waits for the second contact's name to appear before tapping it. That row's
        // number, 13800000002, is what the answer must carry.
        host.waitFor(() -> BrowserHost.findText(picker.getWindow().getDecorView(), "李四") != null, "the contacts");
        assertTrue(BrowserHost.tap(picker.getWindow().getDecorView(), "李四"));
        Answer picked = host.answer(contacts);
        // Switching Wi-Fi off after the first list shows that the same call then fails with status
        // 40.
        wifi.setWifiEnabled(false);
        Answer off = host.call("getWiFiList", new JSONObject());

        assertEquals("Office-5G", list.message().getJSONArray("wifi_list").getJSONObject(0).getString("ssid"));
        assertEquals(2, list.message().getJSONArray("wifi_list").length());
        assertEquals("13800000002", picked.message().getJSONArray("contacts").getJSONObject(0).getString("phone"));
        assertEquals(40, off.status());
    }
}
