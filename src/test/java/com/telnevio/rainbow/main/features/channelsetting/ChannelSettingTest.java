/*
 * Tests the channel settings screen, which is reached from a channel's message list through its
 * tool bar. openSettings checks that ChannelSettingActivity is what opens. menu() opens the
 * overflow popup and taps an item by its label. confirm() presses the positive button of the
 * latest AlertDialog. Navigation uses ChannelHost's static helpers. The server-side results are
 * read from the stub store's user record: the noalert array, the channels array and the cleared
 * object. Each test starts a fresh process and a server seeded from the same file.
 */
package com.telnevio.rainbow.main.features.channelsetting;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.next;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.screen;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.tapInPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.channelsetting.presenter.ChannelSettingActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChannelSettingTest {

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

    /** The message list's settings button (the only button on the right of its tool bar). */
    private Activity openSettings(Activity list) throws Exception {
        ((ViewGroup) list.findViewById(R.id.tools_bar_right_views)).getChildAt(0).performClick();
        StartApp.idle();
        Intent opened = next(app);
        assertEquals(ChannelSettingActivity.class.getName(), opened.getComponent().getClassName());
        return StartApp.start(opened);
    }

    private void menu(Activity setting, String item) {
        setting.findViewById(R.id.tools_bar_image_view_more).performClick();
        // Idling first lets the popup show before tapInPopup looks for the item.
        StartApp.idle();
        tapInPopup(item);
    }

    /** The confirmation's positive button (its title may show the same text). */
    private void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
    }

    @Test
    public void settingsShowTheChannelAndUnsubscribeRemovesIt() throws Exception {
        Activity home = home(app);
        Activity setting = openSettings(openChannel(app, home, "人事服务"));
        assertTrue(screen(setting), screen(setting).contains("HR questions and leave"));

        // The switch is nested inside the row's layout, so it is found in two steps.
        setting.findViewById(R.id.switch_no_alert).findViewById(R.id.switch_button).performClick();
        StartApp.idle();
        // Turning no-alert on must add ch_hr to alice's noalert array on the server.
        assertTrue(server.store().user("alice").getAsJsonArray("noalert").toString().contains("ch_hr"));

        menu(setting, "退订频道");
        confirm();
        StartApp.idle();

        // After unsubscribing, the toast must confirm it, ch_hr must leave alice's channels, the
        // settings screen must be finishing and the home screen must no longer list the channel.
        assertEquals("已退订", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().user("alice").getAsJsonArray("channels").toString().contains("ch_hr"));
        assertTrue(setting.isFinishing());
        assertFalse(screen(home), screen(home).contains("人事服务"));
    }

    @Test
    public void deleteAllEmptiesTheMessageList() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");
        assertTrue(screen(list), screen(list).contains("Office closed on 1 May"));
        Activity setting = openSettings(list);

        menu(setting, "清空消息");
        confirm();

        assertEquals("消息已删除", ShadowToast.getTextOfLatestToast());
        // Clearing adds a ch_hr entry to the user's cleared object, and the list that is still
        // open drops the message without being reopened.
        assertTrue(server.store().user("alice").getAsJsonObject("cleared").has("ch_hr"));
        assertFalse(screen(list), screen(list).contains("Office closed on 1 May"));
    }

    @Test
    public void aChannelTheServerKeepsSubscribedStays() throws Exception {
        Activity home = home(app);
        // The server refuses to unsubscribe ch_news. The test expects a refusal toast, an open
        // settings screen and an unchanged channels array.
        Activity setting = openSettings(openChannel(app, home, "公司新闻"));

        menu(setting, "退订频道");
        confirm();

        assertEquals("该频道不可退订", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
        assertTrue(server.store().user("alice").getAsJsonArray("channels").toString().contains("ch_news"));
    }

    @Test
    public void autoSpeechIsKeptForTheChannel() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");
        Activity setting = openSettings(list);
        setting.findViewById(R.id.switch_auto_speak).findViewById(R.id.switch_button).performClick();
        // The screen is finished and reopened from the same list. Auto-speak must come back on,
        // while no-alert, never touched here, stays off.
        setting.finish();

        Activity again = openSettings(list);

        assertTrue(((CompoundButton) again.findViewById(R.id.switch_auto_speak).findViewById(R.id.switch_button)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_no_alert).findViewById(R.id.switch_button)).isChecked());
    }
}
