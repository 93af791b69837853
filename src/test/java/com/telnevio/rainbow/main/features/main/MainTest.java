package com.telnevio.rainbow.main.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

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
public class MainTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void explore() throws Exception {
        Activity login = StartApp.logIn(app, "alice", "abc123");
        StartApp.idle();
        System.out.println("X LOGIN " + StartApp.texts(StartApp.screen(login)) + " toast=" + ShadowToast.getTextOfLatestToast());
        System.out.println("X REQS " + server.store().requests());
        Intent n = shadowOf(app).getNextStartedActivity();
        System.out.println("X NEXT " + n + " " + (n == null ? null : n.getExtras()));
        if (n != null) {
            Activity home = StartApp.start(n);
            System.out.println("X HOME " + StartApp.texts(StartApp.screen(home)));
            System.out.println("X REQS " + server.store().requests());
            while ((n = shadowOf(app).getNextStartedActivity()) != null) System.out.println("X STARTED " + n + " " + n.getExtras());
        }
    }
}
