/*
 * Drives the app's attendance features end to end under Robolectric: the fake device is placed on
 * a Wi-Fi network and a location, the user logs in, the main screen starts the attendance
 * services, and the assertions read what the local server recorded and which notifications were
 * posted. setUp writes a rules file with an on-duty period at the current minute and starts the
 * server on it, so every test sees an open clock-in window. The helpers must run in order: device
 * state first (onWifi, deviceIsAt), then home, then settle, because the start reads the network
 * and location when it runs.
 */
package com.telnevio.rainbow.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.AttendanceConstants;
import android.support.v7.AttendanceManager2;
import android.support.v7.AttendanceUtils;
import android.support.v7.UserSession;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.ChinaCoordinates;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnevio.rainbow.attendance.model.StayRecord;
import com.telnevio.rainbow.attendance.resident.StatisticReceiver;
import com.telnevio.rainbow.attendance.resident.StatisticService;
import com.telnevio.rainbow.main.features.inappbrowser.presenter.InAppBrowserActivity;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.rainbow.start.ShadowGeocoding;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Clock-in and stay detection as the main screen starts them (RainbowActivity.initServices ->
 * AttendanceHelper -> /attendance/service, then RainbowApplication.reportLocation), against the
 * stand-in attendance server that the server setting names.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowGeocoding.class)
public class AttendanceTest {

    /** The office (seed): Wi-Fi Office-5G, and HQ within 300 m; its points are in Baidu's bd09ll. */
    private static final LatLng HQ = new LatLng(39.9965, 116.4806);

    /**
     * Reset per test in setUp; the offline test replaces server with a new one on the same port.
     */
    private Application app;
    private StubServer server;
    /**
     * The rules file written for this run; the offline test hands it again to the restarted server
     * so it serves the same rules.
     */
    private Path seed;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // The rules are built before the server starts because the server is started with this
        // file.
        seed = todaysRules();
        server = StubServer.start(0, seed);
        // Points the app at this server's base URL; later restarts reuse the port so this URL
        // stays valid.
        StartApp.useServer(app, server.baseUrl());
        // the device locates by network (Robolectric's default is GPS only)
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The seed's office rules with one on-duty period at this minute (the seed's 09:00/18:00
     * periods would make the result depend on the time of day), and stay detection every minute.
     */
    private Path todaysRules() throws Exception {
        // The path is relative, so the tests must run with the project directory as working
        // directory.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        Calendar now = Calendar.getInstance();
        JsonObject period = new JsonObject();
        period.addProperty("apid", "p_on");
        period.addProperty("type", 0);
        // Minutes since midnight: at 14:35 this is 14*60+35 = 875, which puts the only on-duty
        // period at the current minute.
        period.addProperty("date", now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        JsonArray periods = new JsonArray();
        periods.add(period);
        data.getAsJsonObject("attendance").add("attend_periods", periods);
        // Shortens detection to 1 so the detection alarm is due soon enough for the stay test.
        data.getAsJsonObject("stay").addProperty("detect_interval", 1);
        // A temporary copy keeps the shared seed file unchanged between tests.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void onWifi(String ssid, String bssid) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network; it is set both as the Wi-Fi network and as the active one, so
        // either lookup sees Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        // The SSID set here is what the server reports back as "wifi:Office-5G" in the matched
        // field.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The device is at the place whose Baidu coordinates are given: its network fix (WGS84) says so. */
    private void deviceIsAt(LatLng bd09) {
        // The HQ point is in bd09ll but a network fix is WGS84, so it is converted; an unconverted
        // fix would be offset from the office.
        LatLng wgs84 = ChinaCoordinates.bd09ToWgs84(bd09);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(wgs84.latitude);
        fix.setLongitude(wgs84.longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Sets both the cached fix and a live update, so code reading either one gets this place.
        shadowOf(lm).simulateLocation(fix);
        // Lets listeners that received the simulated fix run before the test goes on.
        StartApp.idle();
    }

    /** Time for the one location request of the start to be answered (it waits up to 12 s for a new fix). */
    private static void settle() {
        // Several passes rather than one, so work posted during one pass can run in the next.
        for (int i = 0; i < 3; i++) {
            StartApp.idle();
        }
    }

    /** Alice starts the app and logs in; the main screen opens and starts the attendance services. */
    private Activity home() throws Exception {
        // Logs in from the launcher; the main screen is only recorded as started, not yet created.
        Activity login = StartApp.logIn(app, "alice", "abc123");
        Intent next = shadowOf(app).getNextStartedActivity();
        // On failure the message shows the server's requests and the login screen's texts, to tell
        // a server refusal from a screen problem.
        assertTrue(server.store().requests() + " " + StartApp.texts(StartApp.screen(login)), next != null);
        assertEquals(RainbowActivity.class.getName(), next.getComponent().getClassName());
        // Creating the main screen here is what starts the attendance services.
        return StartApp.start(next);
    }

    private List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // String.valueOf turns a missing title into "null" instead of failing while listing
            // titles.
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    private Notification notification(String title) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        // Failing here lists every posted title, to help diagnose a wrong or missing notification.
        throw new AssertionError("no notification " + title + " in " + notificationTitles());
    }

    /**
     * Counts clock-in requests, including refused or failed ones, unlike clockins(), which lists
     * the clock-ins the server recorded.
     */
    private int clockinRequests() {
        int n = 0;
        for (String request : server.store().requests()) {
            if (request.equals("POST /api/v1/attend/clockin")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void clockInOnTheOfficeWifi() throws Exception {
        onWifi("Office-5G", "a4:2b:b0:11:22:33");
        deviceIsAt(new LatLng(31.2304, 121.4737)); // far from HQ: the Wi-Fi decides
        home();
        settle();

        // Exactly one clock-in even though the location is far away: the office Wi-Fi alone is
        // enough.
        assertEquals(1, server.store().clockins().size());
        assertEquals("wifi:Office-5G", server.store().clockins().get(0).get("matched").getAsString());
        assertTrue(notificationTitles().toString(), notificationTitles().contains("打卡成功"));
    }

    @Test
    public void clockInByLocationNearTheOffice() throws Exception {
        deviceIsAt(new LatLng(HQ.latitude + 0.001, HQ.longitude)); // about 110 m north of HQ
        home();
        settle();

        assertEquals(1, server.store().clockins().size());
        assertEquals("lbs:HQ", server.store().clockins().get(0).get("matched").getAsString());
        assertEquals("上班打卡成功", String.valueOf(notification("打卡成功").extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void noClockInAwayFromTheOffice() throws Exception {
        onWifi("Cafe", "00:11:22:33:44:55");
        deviceIsAt(new LatLng(HQ.latitude + 0.01, HQ.longitude)); // about 1.1 km away
        home();
        settle();

        // Shows the rules were requested, so zero clock-ins below means the rules rejected this
        // place rather than that the check never ran.
        assertTrue(server.store().requests().toString(), server.store().requests().contains("POST /api/v1/attend/setting/get"));
        assertEquals(0, clockinRequests());
        assertTrue(notificationTitles().isEmpty());
    }

    @Test
    public void clockInWithoutNetworkIsKeptAndSentOnTheNextStart() throws Exception {
        deviceIsAt(new LatLng(HQ.latitude + 0.01, HQ.longitude)); // at home: the office rules are fetched, no clock-in
        home();
        settle();
        // Kept so the server can return on the same port, the one the app was pointed at.
        int port = server.port();
        // With the server stopped, the clock-in at HQ below cannot be sent and must be kept on the
        // device.
        server.stop(); // no network at the office
        deviceIsAt(HQ);
        StartApp.start(new Intent(app, RainbowActivity.class));
        settle();

        assertTrue(notificationTitles().toString(), notificationTitles().contains("离线打卡成功"));

        // Same port and same rules file, so the kept clock-in goes to the address the app already
        // uses.
        server = StubServer.start(port, seed); // the network is back at the next start
        StartApp.start(new Intent(app, RainbowActivity.class));
        settle();

        assertEquals(1, server.store().clockins().size());
        assertEquals("lbs:HQ", server.store().clockins().get(0).get("matched").getAsString());
        assertTrue(notificationTitles().toString(), notificationTitles().contains("离线打卡记录已上传"));
    }

    @Test
    public void clockInNotificationOpensTheAttendancePage() throws Exception {
        deviceIsAt(HQ);
        home();
        settle();
        // Drops the main screen's start, so the next started activity read below comes from the
        // notification.
        shadowOf(app).clearNextStartedActivities();

        // Sending the notification's content intent acts like the user tapping it.
        notification("打卡成功").contentIntent.send();
        StartApp.idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), next.getComponent().getClassName());
        // yzl-wp://helios: the attendance page among the web apps of the server
        assertEquals(server.baseUrl() + "/webapp/helios", next.getStringExtra("url"));
    }

    @Test
    public void stayDetectionAlarmRecordsAndTheNextStartReports() throws Exception {
        onWifi("Office-5G", "a4:2b:b0:11:22:33");
        deviceIsAt(HQ);
        home();
        settle();
        // Runs the services the start asked for before the scheduled alarms are scanned.
        StartApp.runServices(app);

        // the detection alarm StayManager set goes off
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm detect = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped; the detection alarm is the one whose
            // intent targets StatisticReceiver, and the last match wins.
            if (alarm.operation != null && StatisticReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                detect = alarm;
            }
        }
        assertTrue(alarms.getScheduledAlarms().toString(), detect != null);
        // Firing the alarm's PendingIntent delivers it to the receiver, which should start
        // StatisticService; runServices below runs it.
        detect.operation.send();
        StartApp.idle();
        List<android.app.Service> ran = StartApp.runServices(app);
        assertTrue(ran.toString(), ran.stream().anyMatch(service -> service instanceof StatisticService));
        settle();
        // The detection only records the stay; no report is sent while the alarm path runs.
        assertFalse(server.store().requests().contains("POST /api/v1/stay/report"));

        // The main screen started again, with the session kept from the login, is what sends the
        // report.
        StartApp.start(new Intent(app, RainbowActivity.class)); // the next start reports the day so far
        StartApp.idle();

        assertEquals(1, server.store().stayReports().size());
        // Exactly one record: the single detection run above.
        assertTrue(server.store().stayReports().get(0).toString(), server.store().stayReports().get(0).getAsJsonArray("records").size() == 1);
    }

    @Test
    public void stayKeptFromAnEarlierDayIsReportedForThatDay() throws Exception {
        onWifi("Office-5G", "a4:2b:b0:11:22:33");
        deviceIsAt(HQ);
        home();
        settle();
        // the detection kept a record yesterday that was not sent then
        long yesterday = AttendanceUtils.getTodayStartMillis() - AttendanceConstants.oneDayMillis;
        StayRecord record = new StayRecord();
        record.setStart(600);
        record.setEnd(660);
        record.setStatus("1");
        // Stored under the logged-in user's uid, so the next start finds it as unsent data for
        // that user.
        AttendanceManager2.getInstance(app).addStayRecord(UserSession.getInstance().getUid(), yesterday, record);

        StartApp.start(new Intent(app, RainbowActivity.class));
        StartApp.idle();

        assertEquals(1, server.store().stayReports().size());
        // The report carries the record's own day, not today's.
        assertEquals(yesterday, server.store().stayReports().get(0).get("date").getAsLong());
    }
}
