package com.telnevio.rainbow.main.features.msglist;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.longPress;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.tapInDialog;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareFavTest {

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
    public void favouriteIsStoredOnTheServer() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        tapInDialog("收藏");

        assertEquals(app.getString(R.string.fav_ok), ShadowToast.getTextOfLatestToast());
        List<JsonObject> favs = server.store().favs("alice");
        assertEquals(1, favs.size());
        assertEquals("Holiday schedule", favs.get(0).getAsJsonArray("content").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void shareToWeChatWithoutWeChatSaysSoAndReportsTheFailure() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        tapInDialog("分享");
        tapInDialog(app.getString(R.string.share_to_wx_friends));

        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        JsonObject shared = server.store().events().stream()
                .filter(e -> e.get("event").getAsString().equals("message/share_batch")).findFirst().get();
        assertEquals("m3", shared.getAsJsonArray("mids").get(0).getAsString());
        assertEquals("friends", shared.get("type").getAsString());
        assertEquals("fail", shared.get("status").getAsString());
    }
}
