/*
 * Drives the read-aloud action on a channel message through Robolectric, against a StubServer
 * seeded from a JSON file and handed to the app before each test. Each test opens the 人事服务
 * channel, long-presses a message and picks an item from its dialog. It then lets services run and
 * reports the text-to-speech engine as initialised by hand. The first test checks the text that
 * gets spoken; the second taps 停止 before the engine is ready and expects nothing to be spoken.
 */
package com.telnevio.rainbow.main.features.msglist;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.longPress;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.speech.tts.TextToSpeech;

import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReadAloudTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The process reset runs before the first getApplication call, which under LazyApplication
        // is where the Application gets created.
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Port 0 and the seed file are passed in; the tests learn the address only through
        // baseUrl, which useServer hands to the app.
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readAloudSpeaksTheMessage() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        tapInDialog("朗读");
        StartApp.runServices(app);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine counts as ready only once its OnInitListener gets SUCCESS, and the test
        // delivers that itself after the services have run.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        StartApp.idle();

        // The expected text is the title, a comma and a space, the body, then 。: "Holiday
        // schedule" + ", " + "Office closed on 1 May" + "。".
        assertEquals("Holiday schedule, Office closed on 1 May。", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void stopWhileTheEngineStartsReadsNothing() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");
        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        tapInDialog("朗读");
        StartApp.runServices(app);

        // This second long-press comes after the services have run for the first tap but before
        // onInit, so the stop lands while the engine is still starting.
        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        tapInDialog("停止");
        StartApp.runServices(app);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        StartApp.idle();

        assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        // Pressing the same message again must offer 朗读 once more, so after the stop the dialog
        // lets the user start reading again.
        assertTrue(ChannelHost.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朗读") != null);
    }
}
