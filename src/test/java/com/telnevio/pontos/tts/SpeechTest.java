package com.telnevio.pontos.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.GlobalConfig;
import android.support.v7.NavigationHelper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.telnevio.rainbow.android.pushservice.ClientBroadcaster;
import com.telnevio.rainbow.android.pushservice.model.MqttMsg;
import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.ChannelHost;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Reading aloud: a message on request (message list), and new messages of a channel set to auto speech (channels tab). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SpeechTest {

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

    /** The services the app started run, and the phone's speech engine reports it is ready. */
    private ShadowTextToSpeech speechEngine() throws Exception {
        StartApp.runServices(app);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        StartApp.idle();
        return tts;
    }

    @Test
    public void messageIsReadAloudOnRequest() throws Exception {
        Activity list = ChannelHost.openChannel(app, ChannelHost.home(app), "人事服务");

        ChannelHost.longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        ChannelHost.tapInDialog("朗读");
        ShadowTextToSpeech tts = speechEngine();

        assertEquals("Holiday schedule, Office closed on 1 May。", tts.getLastSpokenText());
    }

    /** Alice sets 人事服务 to auto speech and the back office publishes a message there; the push service hands it to the app. */
    private void autoSpeechMessage() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ChannelHost.home(app);
        NavigationHelper.getInstance().openMsgSetting("ch_hr");
        Activity settings = StartApp.start(ChannelHost.next(app));
        settings.findViewById(R.id.switch_auto_speak).findViewById(R.id.switch_button).performClick();
        settings.finish();

        // the back office publishes a message; the push service hands it to the app
        JsonObject msg = server.store().addMessage("ch_hr", "New canteen menu", "Noodles on Friday");
        MqttMsg push = new MqttMsg();
        push.setTopic("mtNewMsg");
        push.setPayload(msg.toString());
        ArrayList<MqttMsg> pushed = new ArrayList<>();
        pushed.add(push);
        new ClientBroadcaster(app, "client").broadcastMsgList(pushed);
        StartApp.idle();
        StartApp.runServices(app);
    }

    /** The windows over the screen; the speech list's floating entry is the last one while it shows. */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void newMessagesOfAnAutoSpeechChannelAreListedAndRead() throws Exception {
        autoSpeechMessage();

        // the floating entry leads to the speech list, where the message waits to be read
        windows().get(windows().size() - 1).findViewById(R.id.small_window_layout).performClick();
        Activity speechList = StartApp.start(ChannelHost.next(app));
        assertTrue(ChannelHost.screen(speechList).contains("New canteen menu, Noodles on Friday。"));

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        StartApp.idle();
        assertEquals("New canteen menu, Noodles on Friday。", tts.getLastSpokenText());
        // read, it leaves the list
        assertFalse(ChannelHost.screen(speechList).contains("New canteen menu, Noodles on Friday。"));
    }

    @Test
    public void readingPausesAndItsEntryHidesWhileTheAppIsAway() throws Exception {
        autoSpeechMessage();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        int shown = windows().size();

        // the user goes to the home screen: the launcher's task is the latest, Android stops the app's activities
        ActivityManager.RecentTaskInfo launcher = new ActivityManager.RecentTaskInfo();
        launcher.baseIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("com.android.launcher3");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(List.of(launcher));
        List<Activity> started = new ArrayList<>(RainbowApplication.getInstance().activities);
        for (Activity activity : started) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        }
        StartApp.runServices(app);
        assertEquals(shown - 1, windows().size());
        assertTrue(tts.isStopped());

        // back to the app: the floating entry shows again
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(started.get(started.size() - 1));
        StartApp.runServices(app);
        assertEquals(shown, windows().size());
    }
}
