package com.telnevio.rainbow.cordova;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.mining.app.zxing.MipcaActivityCapture;
import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.cordova.inappbrowser.InAppBrowser;
import com.telnevio.rainbow.cordova.inappbrowser.InAppBrowserDialog;
import com.telnevio.rainbow.cordova.wxapi.WXEntryActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The Ionic screen's in-app browser dialog (InAppBrowser "open" with target _blank) and its JS API:
 * the page's script calls yzl.ACTION(args) through the dialog's prompt bridge
 * (prompt(ARGS, "yzl://1/CALLBACK_ID/yzl/ACTION")) and hears yzl.callbackSuccess / callbackError.
 * Every page first has the API configured for its app id by the company server (POST
 * https://HOST/jsapi/config, HOST being the "host" the Ionic page hands to the dialog).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CordovaPluginsTest.ShadowPage.class})
public class InAppBrowserDialogTest {
    private Application app;
    private StubServer server;
    private String host;
    private RainbowCordovaIonic ionic;
    private WebView ionicPage;
    private WebView page;
    // JUnit builds a new instance for each test, so callback ids restart at cb1 in every test.
    private int seq;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        CordovaPluginsTest.ShadowPage.scripts.clear();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        // startHttps(0) returns the port it bound. host has no scheme, which matches the "host"
        // option the dialog is handed.
        host = "127.0.0.1:" + server.startHttps(0);
        // the company server's certificate is in the device's trust store
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    /**
     * Alice, logged in on the Ionic screen (its page's session cookie in the web view's store),
     * opens the 考勤 web app in the dialog as the Ionic page does.
     */
    private void openWebApp(String features) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL(server.baseUrl() + "/login").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.getOutputStream().write(("{\"username\":\"alice\",\"password\":\"" + Md5Util.md5Hex("abc123") + "\"}").getBytes(StandardCharsets.UTF_8));
        // The login went over plain HTTP, but the cookie is stored for the HTTPS host, where the
        // dialog's config request goes. Only the name=value pair is kept.
        CookieManager.getInstance().setCookie("https://" + host, login.getHeaderField("Set-Cookie").split(";")[0]);

        ionic = (RainbowCordovaIonic) StartApp.start(new Intent(app, RainbowCordovaIonic.class));
        ionicPage = (WebView) ((ViewGroup) ionic.findViewById(android.R.id.content)).getChildAt(0);
        Object bridge = shadowOf(ionicPage).getJavascriptInterface("_cordovaNative");
        // Makes the same bridge call as CordovaPluginsTest.call, with "host" added to the options.
        bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class).invoke(bridge,
                "InAppBrowser", "open", "InAppBrowser1", new JSONArray().put(server.baseUrl() + "/webapp/helios").put("_blank").put(features)
                        .put(new JSONObject().put("header", "考勤").put("uid", "u1001").put("host", host).toString()).toString());
        StartApp.idle();
        // Every later call() is aimed at this dialog web view.
        page = (WebView) InAppBrowser.getDialog().getInAppWebViewManager().getInAppWebView();
    }

    /** The page's first call: yzl.config({appId}); the answer. */
    private JSONObject config(String appId) throws Exception {
        return answer(call("config", new JSONObject().put("appId", appId)));
    }

    /** The page's script calls yzl.ACTION(args) through the prompt bridge; returns the callback id. */
    private String call(String action, Object... args) {
        // The id is pre-incremented, so the first id is cb1.
        String id = "cb" + (++seq);
        JSONArray array = new JSONArray();
        for (Object a : args) {
            array.put(a);
        }
        // The receiver does nothing, because nothing here reads a value returned from the prompt.
        JsPromptResult result = new JsPromptResult(r -> { });
        // The message carries the JSON array of arguments. The default value carries the callback
        // id and the action that the bridge dispatches on.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), array.toString(), "yzl://1/" + id + "/yzl/" + action, result);
        return id;
    }

    /**
     * The callback that ends call id (keepCallback false), waiting for it, as
     * {"ok": callbackSuccess or not, "status", "message", "keepCallback"}.
     */
    private JSONObject answer(String id) throws Exception {
        return answer(id, false);
    }

    /** The same for a callback that is kept (true) or ends the call (false). */
    private JSONObject answer(String id, boolean kept) throws Exception {
        // Waits for the script before reading it, because some answers come from background work.
        StartApp.idleUntil(() -> lastAnswer(id, kept) != null);
        String js = lastAnswer(id, kept);
        assertTrue("no answer for " + id + " in " + CordovaPluginsTest.ShadowPage.scripts, js != null);
        // The substring starts at the "{" after ", " and ends before the last ')'. The "ok" field
        // is added from whether the script calls yzl.callbackSuccess rather than callbackError.
        return new JSONObject(js.substring(js.indexOf(", {") + 2, js.lastIndexOf(')'))).put("ok", js.contains("yzl.callbackSuccess("));
    }

    private static String lastAnswer(String id, boolean kept) {
        for (String js : CordovaPluginsTest.ShadowPage.scripts) {
            // The quoted id followed by ", " keeps cb1 from matching cb10. The keepCallback value
            // separates a listener's ongoing answers from a call's final one. The earliest
            // matching script is returned.
            if (js.contains("yzl.callback") && js.contains(JSONObject.quote(id) + ", ") && js.contains("\"keepCallback\":" + kept)) {
                return js;
            }
        }
        return null;
    }

    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) ionic.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with one connected network of the given type and subtype.
        // For example, TYPE_MOBILE with NETWORK_TYPE_LTE is later expected as "4g".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED));
    }

    @Test
    public void configIsRefusedForAnAppTheUserMayNotUseAndTheApiStaysClosed() throws Exception {
        openWebApp("location=yes");

        // 审批 is for managers only; alice is none
        JSONObject refused = config("approve");
        assertFalse(refused.toString(), refused.getBoolean("ok"));
        // The error code comes from the server's config response.
        assertEquals(10010402, refused.getJSONObject("message").getInt("errcode"));
        // The request log shows that the refusal came from an actual POST to the server.
        assertTrue(server.store().requests().contains("POST /jsapi/config"));

        JSONObject closed = answer(call("getUserInfo"));
        assertFalse(closed.getBoolean("ok"));
        // Status 3 with this message is the answer for an action called without a successful
        // config.
        assertEquals(3, closed.getInt("status"));
        assertEquals("you should config first", closed.getString("message"));
    }

    @Test
    public void getUserInfoAnswersTheUser() throws Exception {
        openWebApp("location=yes");
        assertTrue(config("helios").getBoolean("ok"));

        JSONObject user = answer(call("getUserInfo"));

        assertTrue(user.getBoolean("ok"));
        // The name comes from the server's seed data for alice.
        assertEquals("test", new JSONObject(user.getString("message")).getString("name"));
    }

    @Test
    public void getNetworkTypeAndItsChangesReachThePage() throws Exception {
        openWebApp("location=yes");
        assertTrue(config("helios").getBoolean("ok"));
        network(ConnectivityManager.TYPE_WIFI, 0);
        WifiManager wifi = (WifiManager) ionic.getSystemService(Context.WIFI_SERVICE);
        WifiInfo ap = ShadowWifiInfo.newInstance();
        // The access point's BSSID is what getNetworkType reports as networkDetail.
        shadowOf(ap).setBSSID("8c:be:be:12:34:56");
        shadowOf(wifi).setConnectionInfo(ap);

        JSONObject now = new JSONObject(answer(call("getNetworkType")).getString("message"));
        assertEquals("wifi", now.getString("networkType"));
        assertEquals("8c:be:be:12:34:56", now.getString("networkDetail"));

        // the page listens; the device leaves the Wi-Fi for LTE
        String listening = call("onNetWorkStateChange");
        // The idle lets the listener register before the network changes, so the broadcast is not
        // missed.
        StartApp.idle();
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The change arrives on a kept callback, since the listener stays open for further
        // changes.
        JSONObject changed = new JSONObject(answer(listening, true).getString("message"));
        assertEquals("4g", changed.getString("networkType"));
    }

    @Test
    public void downloadVideoFetchesTheFileOverWifiAndReportsItsProgress() throws Exception {
        // The file is saved under external storage, which has to read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openWebApp("location=yes");
        assertTrue(config("helios").getBoolean("ok"));
        // The download runs with Wi-Fi as the active network.
        network(ConnectivityManager.TYPE_WIFI, 0);

        JSONObject done = answer(call("downloadVideo", new JSONObject().put("url", server.baseUrl() + "/files/logo.png").put("serverId", "logo-1")));
        assertTrue(done.toString(), done.getBoolean("ok"));
        String localId = new JSONObject(done.getString("message")).getString("localId");

        // After the final answer, the progress for the same localId reads 100.
        JSONObject progress = new JSONObject(answer(call("getDownloadProgress", new JSONObject().put("localId", localId))).getString("message"));
        assertEquals(100, progress.getInt("percent"));
        File saved = new File(Environment.getExternalStorageDirectory(), "rainbow/media/logo.png");
        assertArrayEquals(server.store().file("logo.png"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void scanQRCodeAnswersWithTheTextOfTheCode() throws Exception {
        openWebApp("location=yes");
        assertTrue(config("helios").getBoolean("ok"));

        String scanning = call("scanQRCode", new JSONObject().put("needResult", 1));
        // The capture screen is started from background work, so the test idles until the
        // for-result intent is recorded.
        StartApp.idleUntil(() -> shadowOf(ionic).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(ionic).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        Activity capture = StartApp.start(scan);
        // the user picks a picture of a code from the gallery
        for (View v : capture.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && "相册".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "code.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            out.write(BrowserHost.qrPng("https://m.example/checkin/7"));
        }
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StartApp.idle();
        // Hands the capture screen's result to the Ionic activity, which Robolectric does not do
        // on its own.
        StartApp.deliverResult(ionic, scan, capture);

        JSONObject scanned = answer(scanning);
        assertTrue(scanned.getBoolean("ok"));
        assertEquals("https://m.example/checkin/7", new JSONObject(scanned.getString("message")).getString("resultStr"));
    }

    @Test
    public void enterFullScreenMakesTheDialogFullScreenAndCloseWindowEndsIt() throws Exception {
        openWebApp("location=yes");
        assertTrue(config("helios").getBoolean("ok"));
        InAppBrowserDialog dialog = InAppBrowser.getDialog();

        call("enterFullScreen");
        // Full screen is checked by the FLAG_FULLSCREEN bit in the dialog window's flags.
        StartApp.idleUntil(() -> (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // the back key leaves full screen first
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartApp.idle();
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(dialog.isShowing());

        call("closeWindow");
        StartApp.idleUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        // the Ionic page hears the dialog's end on its open call
        boolean exit = false;
        for (String js : CordovaPluginsTest.ShadowPage.scripts) {
            // The "exit" event comes on the Ionic page's original InAppBrowser1 callback with the
            // success flag true.
            exit |= js.startsWith("cordova.callbackFromNative(\"InAppBrowser1\",true,") && js.contains("{\"type\":\"exit\"}");
        }
        assertTrue(CordovaPluginsTest.ShadowPage.scripts.toString(), exit);
    }

    @Test
    public void menuShareTimelineSendsThePageToWeChatMoments() throws Exception {
        // The package must be installed before the share is attempted. "enableforward=yes" is the
        // features string for this dialog.
        installWeChat();
        openWebApp("enableforward=yes");
        assertTrue(config("helios").getBoolean("ok"));

        String sharing = call("onMenuShareTimeline", new JSONObject().put("title", "本周考勤").put("link", server.baseUrl() + "/webapp/helios")
                .put("imgUrl", ""));
        StartApp.idle();
        // the user opens the dialog's "more" menu and taps 分享到朋友圈
        View more = InAppBrowser.getDialog().findViewById(4);
        long t = SystemClock.uptimeMillis();
        // A down and an up event at the same time stamp make a tap through the touch path rather
        // than performClick.
        more.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        more.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        StartApp.idle();
        ListView items = BrowserHost.find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        // a row the list hands back for another item shows that item
        android.widget.ListAdapter rows = items.getAdapter();
        // Rendering row 1 into a view recycled from row 0 must show the same texts as a freshly
        // built row 1.
        assertEquals(StartApp.texts(rows.getView(1, null, items)), StartApp.texts(rows.getView(1, rows.getView(0, null, items), items)));
        assertTrue(BrowserHost.tapItem(items, "分享到朋友圈"));
        Intent request = null;
        // Polls for up to 20 seconds of wall time, idling on each pass. Started activities outside
        // package com.tencent.mm are taken and dropped.
        for (long end = System.currentTimeMillis() + 20000; request == null && System.currentTimeMillis() < end; StartApp.idle()) {
            Intent next = shadowOf(app).getNextStartedActivity();
            request = next != null && next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName()) ? next : null;
        }
        assertEquals("本周考勤", request.getStringExtra("_wxobject_title"));
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // WeChat answers: shared
        Intent answer = new Intent(app, WXEntryActivity.class);
        answer.putExtra("_wxapi_command_type", request.getIntExtra("_wxapi_command_type", 0));
        answer.putExtra("_wxapi_baseresp_errcode", 0);
        answer.putExtra("_wxapi_baseresp_transaction", request.getStringExtra("_wxapi_basereq_transaction"));
        // Building and setting up WXEntryActivity delivers the reply, which then answers the
        // page's kept share call.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        JSONObject shared = answer(sharing);
        assertTrue(shared.getBoolean("ok"));
        assertEquals("分享成功", shared.getString("message"));
    }

    /** A WeChat app new enough for the share API is on the device. */
    private void installWeChat() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new android.os.Bundle();
        // The app's meta-data carries the open SDK version value for the installed package.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
