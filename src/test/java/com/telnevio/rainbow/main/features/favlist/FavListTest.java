package com.telnevio.rainbow.main.features.favlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.ChannelStore;

import com.telnevio.rainbow.common.model.ServerInfo;
import com.telnevio.rainbow.common.model.UserAccount;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.main.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FavListTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        ServerInfo info = new ServerInfo();
        info.setHttpHost(server.baseUrl());
        info.setAvatarHost(server.baseUrl());
        info.setMqttHost("127.0.0.1");
        info.setMqttPort("1");
        ChannelStore.getInstance(app).setServerIndex(0);
        ChannelStore.getInstance(app).setServerInfo(info);
        ServerSettingActivity.applyServer(app, 0, info);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static ViewPager findPager(android.view.View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i)); if (p != null) return p; }
        return null;
    }

    @Test
    public void explore() throws Exception {
        UserAccount account = new UserAccount();
        account.setUid("u1001");
        account.setLoginId("u1001");
        account.setUsername("alice");
        account.setPassword(Md5Util.md5Hex("abc123"));
        account.setEnableAutoLogin(true);
        new AppStartModelImpl(app).saveAccount(account);
        StartApp.idle();
        Activity top = StartApp.launch(app, 8);
        Dialog guide = ShadowDialog.getLatestDialog();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.advert_dialog_viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.button_enter).performClick();
        StartApp.idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) { System.out.println("START " + next); top = StartApp.start(next); }
        System.out.println("TOP " + top.getClass().getName() + " finishing=" + top.isFinishing());
        ViewPager tabs = findPager(top.getWindow().getDecorView());
        System.out.println("PAGER " + tabs + " " + (tabs == null ? 0 : tabs.getAdapter().getCount()));
        tabs.setCurrentItem(3);
        StartApp.idle();
        android.view.View fav = top.findViewById(R.id.layout_fav);
        System.out.println("FAVROW " + fav);
        fav.performClick();
        StartApp.idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next);
        top = StartApp.start(next);
        StartApp.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " " + (d != null && d.isShowing()));
        if (d != null && d.isShowing()) System.out.println("DLG " + StartApp.texts(d.getWindow().getDecorView()));
        System.out.println("SCREEN " + StartApp.texts(top.getWindow().getDecorView()));
        System.out.println("REQ " + server.store().requests());
    }
}
