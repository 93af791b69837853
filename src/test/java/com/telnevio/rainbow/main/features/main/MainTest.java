package com.telnevio.rainbow.main.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.NavigationHelper;
import android.widget.EditText;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity home() throws Exception {
        NavigationHelper.getInstance().openLogin();
        Activity login = StartApp.start(shadowOf(app).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.edit_text_username)).setText("alice");
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("abc123");
        login.findViewById(R.id.button_login).performClick();
        StartApp.idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("LOGIN SCREEN " + StartApp.texts(StartApp.screen(login)) + " " + server.store().requests());
        System.out.println("NEXT " + next + " " + (next == null ? null : next.getExtras()));
        Activity home = StartApp.start(next);
        return home;
    }

    @Test
    public void explore() throws Exception {
        Activity home = home();
        System.out.println("TEXTS " + StartApp.texts(StartApp.screen(home)));
        System.out.println("REQS " + server.store().requests());
        Intent n;
        while ((n = shadowOf(app).getNextStartedActivity()) != null) System.out.println("STARTED " + n);
    }
}
