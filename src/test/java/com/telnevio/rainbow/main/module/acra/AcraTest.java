/*
 * Checks end to end that an exception handed to the crash reporter after a login reaches the stub
 * server as exactly one crash report. setUp starts a fresh process, gets the application, starts a
 * stub server seeded from the same JSON file and points the app at it before any test step runs,
 * and tearDown stops the server after each test.
 */
package com.telnevio.rainbow.main.module.acra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AcraTest {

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

    @Test
    public void aCaughtCrashIsReportedToTheServer() throws Exception {
        StartApp.logIn(app, "alice", "abc123");

        // as ACRA does for an exception the app hands it
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("the list lost its adapter"));
        // The first idle lets the reporter finish its work on the main looper, runServices then
        // executes the services it started, and the second idle drains what they posted back; the
        // store is only read after all three.
        StartApp.idle();
        StartApp.runServices(app);
        StartApp.idle();

        List<JsonObject> reports = server.store().crashReports();
        // Exactly one report is expected, so a duplicate send fails here just as a missing one
        // does.
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).get("log").getAsString().contains("the list lost its adapter"));
        // The version code and user id in the report must match the build under test and the
        // seeded user who logged in.
        assertEquals(210, reports.get(0).get("vc").getAsInt());
        assertEquals("u1001", reports.get(0).get("uid").getAsString());
    }
}
