package com.telnevio.rainbow.main.features.msglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import com.telnevio.rainbow.main.R;
import android.support.v7.ChannelStore;
import android.support.v7.NavigationHelper;

import com.telnevio.rainbow.common.model.ServerInfo;
import com.telnevio.rainbow.common.model.UserAccount;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.main.features.appstart.model.AppStartModelImpl;
import com.telnevio.rainbow.main.features.serversettings.ServerSettingActivity;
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
public class MsgListTest {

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
        System.out.println("LOGIN " + server.store().requests() + StartApp.texts(StartApp.screen(login)));
        return StartApp.start(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void explore() throws Exception {
        Activity top = home();
        System.out.println("TOP " + top + " texts " + StartApp.texts(StartApp.screen(top)));
        System.out.println("REQ " + server.store().requests());
        NavigationHelper.getInstance().openMsgMain("ch_hr");
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next);
        Activity msgs = StartApp.start(next);
        System.out.println("MSG texts " + StartApp.texts(msgs.getWindow().getDecorView()));
        System.out.println("REQ " + server.store().requests());
    }
}
