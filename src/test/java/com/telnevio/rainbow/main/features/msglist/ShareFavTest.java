/*
 * Exercises the favourite and share actions of a message's long-press dialog against a seeded
 * StubServer whose store records favourites and client events. Favouriting is checked through a
 * toast and the user's stored favourites. Sharing is checked through the message/share_batch
 * events the app reports. Without the com.tencent.mm package installed, sharing must fail with a
 * toast and a fail event. With that package installed through the shadow PackageManager, the test
 * reads the outgoing share Intent, answers it through WXEntryActivity with a success code and
 * waits for the second event.
 */
package com.telnevio.rainbow.main.features.msglist;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.longPress;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.next;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.telnevio.rainbow.cordova.wxapi.WXEntryActivity;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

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
        // Exactly one entry is allowed, so a duplicate write would fail here.
        assertEquals(1, favs.size());
        // The stored favourite keeps the message in a content array, and its first element carries
        // the title of the pressed message.
        assertEquals("Holiday schedule", favs.get(0).getAsJsonArray("content").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void shareToWeChatWithoutWeChatSaysSoAndReportsTheFailure() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        tapInDialog("分享");
        tapInDialog(app.getString(R.string.share_to_wx_friends));

        // No package is installed in this test, so the share has to stop at this toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // findFirst().get() throws if no share_batch event was recorded, which fails the test
        // before the field checks run.
        JsonObject shared = server.store().events().stream()
                .filter(e -> e.get("event").getAsString().equals("message/share_batch")).findFirst().get();
        // m3 is the id of the long-pressed message; type friends matches the share_to_wx_friends
        // item that was tapped.
        assertEquals("m3", shared.getAsJsonArray("mids").get(0).getAsString());
        assertEquals("friends", shared.get("type").getAsString());
        assertEquals("fail", shared.get("status").getAsString());
    }

    @Test
    public void sharedToMomentsWeChatGetsTheMessageAndTheServerTheOutcome() throws Exception {
        // Installing this PackageInfo with its metadata through the shadow PackageManager lets the
        // app see the package as present; without it the flow ends as in the test above.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Activity list = openChannel(app, home(app), "人事服务");

        longPress(list.getWindow().getDecorView(), "Office closed on 1 May");
        tapInDialog("分享");
        tapInDialog(app.getString(R.string.share_to_wx_moments));
        // The share leaves as an Intent to the com.tencent.mm package, which the test reads here
        // through next(app).
        Intent request = next(app);
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // Scene 1 here and type timeline in the server event both follow from choosing
        // share_to_wx_moments.
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("Holiday schedule", request.getStringExtra("_wxobject_title"));
        assertEquals("Office closed on 1 May", request.getStringExtra("_wxobject_description"));

        // The answer copies the request's command type and transaction id back, as a reply to that
        // same request would carry them; errcode 0 marks success.
        Intent answer = new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", request.getIntExtra("_wxapi_command_type", 0))
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_baseresp_transaction", request.getStringExtra("_wxapi_basereq_transaction"));
        // setup() takes WXEntryActivity through create, start and resume, so it handles the answer
        // the way a launched screen would.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // Two share events are expected, one with status triggered and one with status success, so
        // the wait ends only when both are stored.
        StartApp.idleUntil(() -> shares().size() == 2);

        List<JsonObject> shares = shares();
        // Events are checked in the order events() holds them: triggered first, then success with
        // the channel name 人事服务 attached.
        assertEquals("triggered", shares.get(0).get("status").getAsString());
        assertEquals("success", shares.get(1).get("status").getAsString());
        assertEquals("timeline", shares.get(1).get("type").getAsString());
        assertEquals("m3", shares.get(1).getAsJsonArray("mids").get(0).getAsString());
        assertEquals("人事服务", shares.get(1).getAsJsonArray("msgs").get(0).getAsJsonObject().get("chname").getAsString());
    }

    /**
     * Filters the recorded events down to message/share_batch and keeps the store's order; it
     * returns an empty list until one arrives, which the idleUntil condition relies on.
     */
    private List<JsonObject> shares() {
        return server.store().events().stream()
                .filter(e -> e.get("event").getAsString().equals("message/share_batch")).collect(Collectors.toList());
    }
}
