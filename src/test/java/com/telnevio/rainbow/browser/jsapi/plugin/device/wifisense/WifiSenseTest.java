/*
 * Drives the Wi-Fi sense feature of a web app through the browser host's JS API calls, against the
 * stub server and a loopback UDP socket that plays the office check-in device. Before each test,
 * setUp writes that socket's address into the feature's preferences and fakes a connected office
 * Wi-Fi. Tests then save or read configurations, pump the host so the saved settings can schedule
 * alarms, and fire those alarms' PendingIntents by hand. After running started services, they read
 * what the socket received or which notification titles were posted. Two helpers pick the
 * scheduled alarms for one receiver class and collect notification titles.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wi-Fi sense as a web app's page uses it through the JS API (wfsGetConfiguration, wfsConfig,
 * wfsCheckin), and what the saved configuration then does by itself: the auto check-in alarm sends
 * the UDP check-in to the address the setting names (a socket of this test listens there), and the
 * check-in/check-out reminders.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WifiSenseTest {

    private StubServer server;
    private BrowserHost host;
    private DatagramSocket checkinDevice;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        host = new BrowserHost(RuntimeEnvironment.getApplication(), server);
        // the office's check-in device, on this machine; the setting points the check-in at it
        checkinDevice = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Bounds receive in checkinHeard: a check-in that never arrives fails the test with a
        // SocketTimeoutException after five seconds instead of blocking forever.
        checkinDevice.setSoTimeout(5000);
        host.app.getSharedPreferences("rainbow_wifi_sense_configuration", Context.MODE_PRIVATE).edit()
                .putString("key_checkin_address", "127.0.0.1:" + checkinDevice.getLocalPort()).commit();
        // Every test starts on this Wi-Fi; the check-in test expects its BSSID back as linked_mac.
        onOfficeWifi();
    }

    @After
    public void tearDown() {
        checkinDevice.close();
        server.stop();
    }

    private void onOfficeWifi() {
        // The host reports a Wi-Fi connection with subtype 0; the SSID and BSSID come from the
        // WifiManager shadow set up below.
        host.network(ConnectivityManager.TYPE_WIFI, 0);
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setSSID("Office-5G");
        shadowOf(info).setBSSID("a4:2b:b0:11:22:33");
        // The WifiInfo from getConnectionInfo is edited through its shadow and then set back, so
        // later getConnectionInfo calls return these SSID and BSSID values.
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** What the check-in device hears: the three zero bytes of a check-in. */
    private byte[] checkinHeard() throws Exception {
        // Sixteen bytes is more than a check-in needs; a longer datagram is cut to sixteen bytes
        // and still fails the comparison with three bytes.
        DatagramPacket packet = new DatagramPacket(new byte[16], 16);
        checkinDevice.receive(packet);
        // Only the received length is copied, because the buffer's unused zero tail would
        // otherwise make the result unequal to the three-byte check-in.
        byte[] data = new byte[packet.getLength()];
        System.arraycopy(packet.getData(), 0, data, 0, data.length);
        return data;
    }

    /** The alarms set for receiver, as the alarm clock holds them. */
    private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> out = new ArrayList<>();
        // Alarms without a PendingIntent are skipped; the rest are matched on the component class
        // name of the intent their PendingIntent wraps.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.operation != null && receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                out.add(alarm);
            }
        }
        return out;
    }

    private List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null" rather than throwing, so
            // the list keeps one entry per notification.
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    private static int today() {
        // Calendar numbers days 1 (Sunday) to 7 (Saturday); tests put this value in day_of_week so
        // the configured days include today.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    @Test
    public void configurationIsSavedAndReadBack() throws Exception {
        host.openWebApp("helios");

        Answer before = host.call("wfsGetConfiguration");
        // Times are minutes since midnight, as the reminder test builds them: checkin 540 is 09:00
        // and checkout 1080 is 18:00. Days 2 and 3 are Monday and Tuesday in Calendar numbering.
        JSONObject config = new JSONObject()
                .put("auto_checkin", new JSONObject().put("enable", false).put("interval", 15).put("repeat", true).put("day_of_week", new JSONArray().put(2).put(3)))
                .put("notify", new JSONObject().put("enable", false).put("repeat", true).put("day_of_week", new JSONArray().put(2))
                        .put("times", new JSONArray().put(new JSONObject().put("checkin", 540).put("checkout", 1080))));
        Answer saved = host.call("wfsConfig", config);
        Answer after = host.call("wfsGetConfiguration");

        // Read before wfsConfig, so this shows the configuration of a fresh process.
        assertFalse(before.message().getJSONObject("auto_checkin").getBoolean("enable"));
        assertTrue(saved.toString(), saved.ok);
        JSONObject auto = after.message().getJSONObject("auto_checkin");
        assertEquals(15, auto.getInt("interval"));
        // JSONArray.toString gives compact JSON, so the days must come back in the order they were
        // saved.
        assertEquals("[2,3]", auto.getJSONArray("day_of_week").toString());
        assertEquals(1080, after.message().getJSONObject("notify").getJSONArray("times").getJSONObject(0).getInt("checkout"));
    }

    @Test
    public void configurationWithABadDayIsRefused() throws Exception {
        host.openWebApp("helios");

        // Day 8 lies past Saturday (7), outside the Calendar range that today() produces.
        Answer refused = host.call("wfsConfig", new JSONObject()
                .put("auto_checkin", new JSONObject().put("enable", true).put("repeat", true).put("day_of_week", new JSONArray().put(8))));

        assertFalse(refused.ok);
        // The refused configuration set enable to true, yet the stored one still reads false:
        // nothing of it was saved.
        assertFalse(host.call("wfsGetConfiguration").message().getJSONObject("auto_checkin").getBoolean("enable"));
    }

    @Test
    public void overlappingSectionsAreRefused() throws Exception {
        host.openWebApp("helios");

        // Both periods start at 540 and the first ends at 600, so the span 540–600 lies in both.
        Answer refused = host.call("wfsConfig", new JSONObject().put("notify", new JSONObject().put("enable", true).put("repeat", true)
                .put("day_of_week", new JSONArray().put(2))
                .put("times", new JSONArray().put(new JSONObject().put("checkin", 540).put("checkout", 600))
                        .put(new JSONObject().put("checkin", 540).put("checkout", 660)))));

        assertFalse(refused.ok);
    }

    @Test
    public void checkinAnswersWithTheLinkedWifiAndSendsTheUdpCheckin() throws Exception {
        host.openWebApp("helios");

        Answer checkin = host.call("wfsCheckin");
        // Run between the call and the socket read, so any work the check-in left to started
        // services has run before checkinHeard waits.
        StartApp.runServices(host.app);

        assertTrue(checkin.toString(), checkin.ok);
        assertEquals("a4:2b:b0:11:22:33", checkin.message().getString("linked_mac"));
        assertArrayEquals(new byte[]{0, 0, 0}, checkinHeard());
    }

    @Test
    public void autoCheckinAlarmSendsTheUdpCheckin() throws Exception {
        host.openWebApp("helios");

        host.call("wfsConfig", new JSONObject().put("auto_checkin", new JSONObject()
                .put("enable", true).put("interval", 30).put("repeat", true).put("day_of_week", new JSONArray().put(today()))));
        // Lets the saved configuration schedule its alarm before the alarm list is read.
        host.pump();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmsFor(AutoCheckinReceiver.class);
        assertEquals(1, alarms.size());
        // The interval of 30 is taken in minutes: 30 × 60 × 1000 = 1,800,000 ms between repeats.
        assertEquals(30 * 60 * 1000, alarms.get(0).interval);
        alarms.get(0).operation.send(); // the alarm goes off
        // The fired broadcast, and any service it starts, run in turn before the socket is read.
        host.pump();
        StartApp.runServices(host.app);

        assertArrayEquals(new byte[]{0, 0, 0}, checkinHeard());
    }

    @Test
    public void remindersComeAtTheCheckinAndCheckoutTimes() throws Exception {
        host.openWebApp("helios");
        Calendar now = Calendar.getInstance();
        // Minute of the day now, e.g. 14:05 gives 14 × 60 + 5 = 845; checkout is set one minute
        // later.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);

        host.call("wfsConfig", new JSONObject().put("notify", new JSONObject().put("enable", true).put("repeat", true)
                .put("day_of_week", new JSONArray().put(today()))
                .put("times", new JSONArray().put(new JSONObject().put("checkin", minute).put("checkout", minute + 1)))));
        host.pump();
        List<ShadowAlarmManager.ScheduledAlarm> checkin = alarmsFor(CheckinNotifyReceiver.class);
        List<ShadowAlarmManager.ScheduledAlarm> checkout = alarmsFor(CheckoutNotifyReceiver.class);
        assertEquals(1, checkin.size());
        assertEquals(1, checkout.size());
        // Both reminders are fired by hand instead of waiting for the clock, so the titles checked
        // below come from these two sends.
        checkin.get(0).operation.send();
        checkout.get(0).operation.send();
        host.pump();
        StartApp.runServices(host.app);

        // Titles are matched against the app's own string resources, and in any order.
        assertTrue(notificationTitles().toString(), notificationTitles().contains(host.app.getString(com.telnevio.rainbow.browser.R.string.yzlbrowser_wfs_checkin_notify)));
        assertTrue(notificationTitles().toString(), notificationTitles().contains(host.app.getString(com.telnevio.rainbow.browser.R.string.yzlbrowser_wfs_checkout_notify)));
    }
}
