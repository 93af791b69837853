/*
 * Tests the push connection from end to end. setUp starts a stub server and a broker linked to it,
 * then points the app at both. home() logs in, opens the main activity, and requires a
 * connect-success broadcast. Each test then acts on the server side (a new message, dropped
 * connections, a phone unlock, the app going to the background) and waits with idleUntil. It
 * checks unread counts, ping events the server recorded, the reconnect alarm, and the notification
 * and badge broadcasts.
 */
package com.telnevio.rainbow.android.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.UserSession;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.appstart.presenter.AppStartActivity;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.rainbow.main.features.msglist.ChannelHost;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.PushBroker;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {

    private Application app;
    private StubServer server;
    /**
     * The broker is created from the server in setUp, and both are stopped in tearDown, broker
     * first.
     */
    private PushBroker broker;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        broker = StartApp.startBroker(server, 0);
        // Unlike the other suites, the app gets the broker's port as well as the server URL.
        StartApp.useServer(app, server.baseUrl(), broker.port());
    }

    @After
    public void tearDown() {
        broker.stop();
        server.stop();
    }

    /** Alice logs in; the channels tab starts the push service, which connects to the broker. */
    private ActivityController<RainbowActivity> home() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        // setup() runs the activity through create, start and resume; the controller is returned
        // so tests can move it through its lifecycle later.
        ActivityController<RainbowActivity> home = Robolectric.buildActivity(RainbowActivity.class, ChannelHost.next(app)).setup();
        StartApp.idle();
        StartApp.runServices(app);
        // Every test goes through here, so none runs without a confirmed broker connection.
        assertTrue("connected", connected());
        return home;
    }

    private boolean connected() {
        // It scans every broadcast sent so far, and one connect-success broadcast is enough.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.telnevio.rainbow.android.pushservice.intent.CONNECT_SUCCESS".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the text of the unread badge in the channel's row.
     */
    private static String unread(Activity home, String channel) {
        return ((TextView) ChannelHost.row(home.getWindow().getDecorView(), channel).findViewById(R.id.channel_unread)).getText().toString();
    }

    @Test
    public void messagePostedOnTheServerRaisesTheChannelsUnreadCount() throws Exception {
        Activity home = home().get();
        // The seed data starts the channel at one unread message.
        assertEquals("1", unread(home, "人事服务"));

        server.store().addMessage("ch_hr", "New canteen menu", "Noodles on Friday");
        // The count rises only if the message reaches the app through the push connection.
        StartApp.idleUntil(() -> "2".equals(unread(home, "人事服务")));

        assertEquals("2", unread(home, "人事服务"));
    }

    @Test
    public void unlockingThePhoneSendsTheKeepAlivePingToTheBroker() throws Exception {
        home();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        StartApp.idle();
        StartApp.runServices(app);
        StartApp.idleUntil(() -> pings() > 0);

        // One unlock must give exactly one ping, not several.
        assertEquals(1, pings());
    }

    private long pings() {
        // The broker client id is "v2m_" plus the login id, so only this session's pings are
        // counted.
        String client = "v2m_" + UserSession.getInstance().getLoginId();
        return server.store().events().stream()
                .filter(e -> "TOPIC_PINGREQ".equals(e.get("event").getAsString()) && client.equals(e.get("client_id").getAsString())).count();
    }

    @Test
    public void aLostConnectionIsMadeAgainWhenTheReconnectAlarmFires() throws Exception {
        Activity home = home().get();
        broker.dropConnections();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // After the drop, the app has to schedule the reconnect alarm on its own.
        StartApp.idleUntil(() -> reconnectAlarm(alarms) != null);

        // The alarm's pending intent is sent directly, the same as the alarm firing.
        reconnectAlarm(alarms).operation.send();
        StartApp.runServices(app);
        server.store().addMessage("ch_hr", "New canteen menu", "Noodles on Friday");
        // A new message that reaches the list proves the connection was made again.
        StartApp.idleUntil(() -> "2".equals(unread(home, "人事服务")));

        assertEquals("2", unread(home, "人事服务"));
    }

    /**
     * Returns the first scheduled alarm whose saved intent has the reconnect action, or null if
     * there is none yet, which the wait loop treats as "keep waiting".
     */
    private static ShadowAlarmManager.ScheduledAlarm reconnectAlarm(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("com.telnevio.rainbow.android.pushservice.action.reconnect".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void messageWhileInTheBackgroundIsNotifiedAndTheNotificationOpensTheChannel() throws Exception {
        ComponentName launcher = new ComponentName("com.android.launcher3", "com.android.launcher3.BadgeReceiver");
        // A launcher receiver is registered for the badge-update action, so the package manager
        // can resolve that action.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        ActivityController<RainbowActivity> home = home();
        // Pausing and stopping the home screen puts the app in the background before the message
        // arrives.
        home.pause().stop();
        StartApp.runServices(app);

        server.store().addMessage("ch_hr", "New canteen menu", "Noodles on Friday");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StartApp.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新消息", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("New canteen menu", shadowOf(shown.get(0)).getContentText().toString());
        // reduce keeps the last badge broadcast, the latest count; get() fails the test if none
        // was sent.
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((first, last) -> last).get();
        assertEquals(1, badge.getIntExtra("badge_count", -1));
        assertEquals(AppStartActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));

        shown.get(0).contentIntent.send();
        StartApp.idle();
        Intent toHome = ChannelHost.next(app);
        // The notification leads to the main activity first, not straight to the channel.
        assertEquals(RainbowActivity.class.getName(), toHome.getComponent().getClassName());
        // That intent is delivered to the existing home activity, which then opens the channel's
        // message list with chid ch_hr.
        home.restart().newIntent(toHome).resume();
        StartApp.idle();
        Intent toChannel = ChannelHost.next(app);
        assertEquals(MsgListActivity.class.getName(), toChannel.getComponent().getClassName());
        assertEquals("ch_hr", toChannel.getStringExtra("chid"));
    }
}
