/*
 * Drives the Ionic screen's Cordova plugins from end to end under Robolectric. Each test opens the
 * screen and reaches the page's `_cordovaNative` bridge by reflection. It invokes `exec` the way
 * cordova.js would, then reads the plugin's answer back from the scripts the web view was asked to
 * run. ShadowPage records every evaluated script in a static list, which InAppBrowserDialogTest
 * also reads, and ShadowSpeechEngine records each speech client in creation order, so setUp clears
 * both before a test. A StubServer seeded from a JSON file serves as the app's back end through
 * StartApp.useServer. The helpers simulate location fixes, write picture files and draw QR codes,
 * so that plugins which open other activities can be driven to a result.
 */
package com.telnevio.rainbow.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.MipcaActivityCapture;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.cordova.baidumap.SelectLocation;
import com.telnevio.rainbow.cordova.baidumap.ShowLocations;
import com.telnevio.rainbow.cordova.inappbrowser.InAppBrowser;
import com.telnevio.rainbow.cordova.mqttclient.MqttService;
import com.telnevio.rainbow.start.ShadowGeocoding;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Ionic-era screen (RainbowCordovaIonic) and its Cordova plugins: each call reaches the plugin
 * as the page's cordova.js hands it over (_cordovaNative.exec(service, action, callbackId, args))
 * and the answer is what the Cordova view runs in the page (cordova.callbackFromNative(...)).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CordovaPluginsTest.ShadowPage.class, ShadowGeocoding.class, CordovaPluginsTest.ShadowSpeechEngine.class})
public class CordovaPluginsTest {

    /** Robolectric's WebView keeps only the last script it was given; the page hears them all. */
    @Implements(WebView.class)
    public static class ShadowPage extends ShadowWebView {
        /**
         * Static, so it outlives a single test and setUp has to clear it. CopyOnWriteArrayList
         * lets the helpers iterate it while plugin threads are still appending, without a
         * ConcurrentModificationException.
         */
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is recorded before it is delegated, so answers() and execCb() still see
            // it after a later script replaces it in the superclass.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The device's speech engine (none under Robolectric): answers each client's bind at once. */
    @Implements(TextToSpeech.class)
    public static class ShadowSpeechEngine extends ShadowTextToSpeech {
        /**
         * Holds clients in the order their TextToSpeech objects were created. The speech test
         * relies on index 0 being the reader of the ADD queue and index 1 being the engine used
         * for SPEAK.
         */
        static final List<ShadowSpeechEngine> clients = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected int initTts() {
            clients.add(this);
            // onInit is posted to the main looper instead of being called inline, so the client
            // finishes constructing first and hears SUCCESS on the next StartApp.idle().
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> getOnInitListener().onInit(TextToSpeech.SUCCESS));
            return TextToSpeech.SUCCESS;
        }
    }

    private Application app;
    private StubServer server;
    private RainbowCordovaIonic ionic;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        // Both lists are static, so clearing them keeps answers() and clients.get(0) limited to
        // what this test produced.
        ShadowPage.scripts.clear();
        ShadowSpeechEngine.clients.clear();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port, and baseUrl() carries that port to the app in
        // the next step.
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
        // Fine and coarse location are granted up front, so the location plugins and
        // SelectLocation can ask for fixes in every test.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Each setUp starts a new server, so each test must stop its own.
        server.stop();
    }

    /** The Ionic screen as Android starts it from the manifest. */
    private void openIonic() throws Exception {
        ionic = (RainbowCordovaIonic) StartApp.start(new Intent(app, RainbowCordovaIonic.class));
        // The Cordova web view is the first child of the content view. openIonic must run before
        // any exec or call, because both use this field.
        page = (WebView) ((ViewGroup) ionic.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What cordova.js does for cordova.exec(success, error, service, action, args). */
    private void exec(String service, String action, String callbackId, String args) throws Exception {
        // exec is call followed by an idle, so the plugin's posted work and its answer script run
        // before the test asserts.
        call(service, action, callbackId, args);
        StartApp.idle();
    }

    // Without the idle, the request is still in flight. The speech and upload tests use this to
    // send STOP or CANCEL while the earlier request is running.
    private void call(String service, String action, String callbackId, String args) throws Exception {
        // Reflection is used because only the registered object is reachable. getMethod finds the
        // public exec(String, String, String, String) that cordova.js calls.
        Object bridge = shadowOf(page).getJavascriptInterface("_cordovaNative");
        bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class)
                .invoke(bridge, service, action, callbackId, args);
    }

    /** The answers the page's callback callbackId got, in order. */
    private List<String> answers(String callbackId) {
        List<String> out = new ArrayList<>();
        for (String script : ShadowPage.scripts) {
            // The prefix includes the closing quote and the comma after the id, so
            // "RainbowBdLocation1" does not also match an answer for "RainbowBdLocation10".
            if (script.startsWith("cordova.callbackFromNative(\"" + callbackId + "\",")) {
                out.add(script);
            }
        }
        return out;
    }

    private String lastAnswer(String callbackId) {
        List<String> all = answers(callbackId);
        // On failure, the message shows every script the page did receive.
        assertTrue("no answer for " + callbackId + " in " + ShadowPage.scripts, !all.isEmpty());
        return all.get(all.size() - 1);
    }

    /** The message of an answer: cordova.callbackFromNative(id,success,status,[MESSAGE],keep). */
    private static String message(String answer) {
        // For cordova.callbackFromNative("id",true,1,["FINISH"],false), the substring starts just
        // after ",[" and ends before the last "],". That yields "FINISH" with its quotes, which is
        // why tests compare against "\"FINISH\"".
        return answer.substring(answer.indexOf(",[") + 2, answer.lastIndexOf("],"));
    }

    private static Location fix(double latitude, double longitude) {
        // Accuracy 25 is set on the fix so GET_LOCATION can be checked to pass it through
        // unchanged.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(25);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private void deviceIsAt(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to registered listeners. The idle then runs the callbacks
        // they posted, including the answer script.
        shadowOf(lm).simulateLocation(fix(latitude, longitude));
        StartApp.idle();
    }

    private File picture(String name, Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality of 90 only affects JPEG, because PNG compression is lossless.
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    @Test
    public void ionicScreenLoadsItsStartPage() throws Exception {
        openIonic();

        // The start page is a packaged asset, not a server URL.
        assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
        // it starts its message service as it opens
        assertEquals(MqttService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void getLocationAnswersWithTheDevicesFix() throws Exception {
        openIonic();

        // The request is made before the fix is simulated, so the plugin's listener is already
        // registered when deviceIsAt delivers the fix.
        exec("RainbowBdLocation", "GET_LOCATION", "RainbowBdLocation1", "[]");
        deviceIsAt(39.9965, 116.4806);

        String answer = lastAnswer("RainbowBdLocation1");
        // The second and third fields are the success flag and Cordova's status, where 1 is OK.
        assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"RainbowBdLocation1\",true,1,"));
        JSONObject pos = new JSONObject(message(answer));
        // Baidu's coordinates (bd09ll) lie a few hundred metres off the device's WGS84 fix
        assertEquals(39.9965, pos.getDouble("latitude"), 0.02);
        assertEquals(116.4806, pos.getDouble("longitude"), 0.02);
        // Accuracy is not converted, so it comes back exactly as the fix set it.
        assertEquals(25, pos.getDouble("accuracy"), 0.1);
    }

    @Test
    public void selectLocationSendsThePlacePickedOnTheMap() throws Exception {
        openIonic();

        exec("RainbowBaiduMap", "SELECT_LOCATION", "RainbowBaiduMap1",
                "[{\"latitude\":39.99,\"longitude\":116.48},{\"inputType\":\"location_auto_select\"}]");
        // getNextStartedActivity removes the recorded intent, so StartApp.start below launches
        // that same SELECT_LOCATION screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectLocation.class.getName(), next.getComponent().getClassName());
        Activity map = StartApp.start(next);
        deviceIsAt(39.9965, 116.4806);
        // the user waits for the address to show, then sends
        android.widget.TextView address = map.findViewById(com.telnevio.rainbow.cordova.R.id.bdmap_selected_position_addr);
        // Idles at most 10 times and stops as soon as the address text is filled in, because the
        // reverse geocoding can take several looper turns.
        for (int i = 0; i < 10 && address.getText().length() == 0; i++) {
            StartApp.idle();
        }
        map.findViewById(com.telnevio.rainbow.cordova.R.id.bdmap_send_position_button).performClick();
        StartApp.idle();

        // The map screen finishes only after it accepts the send, which shows that a place was
        // actually picked.
        assertTrue(map.isFinishing());
        JSONObject picked = new JSONObject(message(lastAnswer("RainbowBaiduMap1")));
        // the address of the device's fix, as the geocoder names it
        assertEquals(String.format(Locale.US, "北京市朝阳区望京街 %.3f,%.3f", 39.9965, 116.4806), picked.getString("addr"));
        assertEquals(39.9965, picked.getDouble("latitude"), 0.02);
    }

    @Test
    public void selectLocationSendsNothingFromAFailedFix() throws Exception {
        openIonic();

        exec("RainbowBaiduMap", "SELECT_LOCATION", "RainbowBaiduMap1",
                "[{\"latitude\":39.99,\"longitude\":116.48},{\"inputType\":\"location_auto_select\"}]");
        Activity map = StartApp.start(shadowOf(app).getNextStartedActivity());
        // no fix comes in the location service's time: it reports its failure
        for (int i = 0; i < 4; i++) {
            StartApp.idle();
        }
        map.findViewById(com.telnevio.rainbow.cordova.R.id.bdmap_send_position_button).performClick();
        StartApp.idle();

        // The screen stays open and no callback is sent, neither success nor error, since there is
        // no position to send.
        assertFalse(map.isFinishing());
        assertTrue(answers("RainbowBaiduMap1").toString(), answers("RainbowBaiduMap1").isEmpty());
    }

    @Test
    public void showLocationsPutsThePlacesOnTheMapWithTheirDetails() throws Exception {
        openIonic();

        // The first argument is an array of places carrying the name, addr and tel that the detail
        // dialog must show.
        exec("RainbowBaiduMap", "SHOW_LOCATIONS", "RainbowBaiduMap2",
                "[[{\"latitude\":39.9965,\"longitude\":116.4806,\"name\":\"总部\",\"addr\":\"望京街 9 号\",\"tel\":\"010-6400\"}],1]");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowLocations.class.getName(), next.getComponent().getClassName());
        Activity map = StartApp.start(next);
        map.findViewById(com.telnevio.rainbow.cordova.R.id.bdmap_show_detail_button).performClick();
        StartApp.idle();

        // The detail button's click opens this dialog. StartApp.texts gathers the texts shown in
        // its window so the three fields can be checked.
        Dialog details = ShadowDialog.getLatestDialog();
        List<String> texts = StartApp.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("总部") && texts.contains("望京街 9 号") && texts.contains("010-6400"));
    }

    @Test
    public void speechReadsQueuedAndAskedTextsAndStops() throws Exception {
        openIonic();

        // The argument is a JSON string nested inside a JSON array, so the inner quotes are
        // escaped twice. ADD queues the text, and the first engine reads it at once.
        exec("RainbowBaiduSpeech", "ADD", "RainbowBaiduSpeech1",
                "[\"{\\\"text\\\":\\\"会议改到三点\\\",\\\"chName\\\":\\\"行政\\\",\\\"chAvatar\\\":\\\"\\\"}\"]");
        // Both engine clients exist once ADD has run, and their creation order tells the queue
        // reader apart from the SPEAK engine.
        ShadowSpeechEngine auto = ShadowSpeechEngine.clients.get(0), manual = ShadowSpeechEngine.clients.get(1);
        assertEquals("会议改到三点", auto.getLastSpokenText());
        exec("RainbowBaiduSpeech", "SPEAK", "RainbowBaiduSpeech2", "[\"你好\"]");
        assertEquals("你好", manual.getLastSpokenText());
        // SPEAK answers FINISH on its own callback once the shadow engine has spoken.
        assertEquals("\"FINISH\"", message(lastAnswer("RainbowBaiduSpeech2")));
        // stop while it reads
        call("RainbowBaiduSpeech", "SPEAK", "RainbowBaiduSpeech3", "[\"再见\"]");
        exec("RainbowBaiduSpeech", "STOP", "RainbowBaiduSpeech4", "[]");

        assertEquals("\"CANCEL\"", message(lastAnswer("RainbowBaiduSpeech3")));
        assertEquals("\"CANCEL\"", message(lastAnswer("RainbowBaiduSpeech4")));
        assertTrue(manual.isStopped());
        // CLOSE also stops the queue's engine and empties the static speak list that the last
        // assertion reads.
        exec("RainbowBaiduSpeech", "CLOSE", "RainbowBaiduSpeech5", "[]");
        assertTrue(auto.isStopped());
        assertTrue(com.telnevio.rainbow.cordova.speech.SpeechSynthesizerManager.getSpeakList().isEmpty());
    }

    @Test
    public void scanAnswersWithTheTextOfTheCode() throws Exception {
        openIonic();

        exec("RainbowBarcodeScanner", "SCAN", "RainbowBarcodeScanner1", "[]");
        // SCAN starts the capture screen for a result on the Ionic activity, so its intent is
        // taken from the for-result queue.
        Intent scan = shadowOf(ionic).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        Activity capture = StartApp.start(scan);
        // the user picks a picture of a code from the gallery
        Button album = null;
        // The gallery button has no id the test can use, so it is found by its text among the
        // touchable views. The last match wins.
        for (View v : capture.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && "相册".contentEquals(((Button) v).getText())) {
                album = (Button) v;
            }
        }
        album.performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // Simulates the gallery returning the PNG of a QR code, so the capture screen decodes it
        // and finishes with the text.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("code.png", qrCode("https://m.example/meeting/42"), Bitmap.CompressFormat.PNG))));
        StartApp.idle();
        assertTrue(capture.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so the capture
        // screen's result code and intent are handed to the Ionic activity by hand.
        shadowOf(ionic).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        StartApp.idle();

        assertEquals("https://m.example/meeting/42", new JSONObject(message(lastAnswer("RainbowBarcodeScanner1"))).getString("text"));
    }

    private static Bitmap qrCode(String text) throws Exception {
        // Encodes the text into a 300 by 300 module matrix. The loop copies each cell into a
        // pixel, black where get(x, y) is true and white otherwise.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void imagePickerSendsAScaledCopyOfThePickedPicture() throws Exception {
        openIonic();
        // A 2000 by 1500 photo is larger than 1280 on its longest side, so the picker has to scale
        // it down.
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));
        File picked = picture("holiday.jpg", photo, Bitmap.CompressFormat.JPEG);

        // PIC_SYSALBUM is sent with four null arguments.
        exec("RainbowImagePicker", "PIC_SYSALBUM", "RainbowImagePicker1", "[null,null,null,null]");
        Intent album = shadowOf(ionic).getNextStartedActivityForResult().intent;
        // The album is opened through a chooser intent. The picked file is returned as that
        // intent's result.
        assertEquals(Intent.ACTION_CHOOSER, album.getAction());
        shadowOf(ionic).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StartApp.idle();
        // The picked picture is shown in a preview dialog, and only its ok button sends the
        // answer.
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(com.telnevio.rainbow.cordova.R.id.ok).performClick();
        StartApp.idle();

        JSONObject result = new JSONObject(message(lastAnswer("RainbowImagePicker1")));
        assertEquals("SUCCESS", result.getString("type"));
        File sent = new File(result.getString("path"));
        assertTrue(sent.isFile());
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the width and height without decoding any pixels. With the
        // 4:3 shape kept, the longest side of 1280 means 1280 by 960, but only the longest side is
        // asserted.
        android.graphics.BitmapFactory.decodeFile(sent.getPath(), size);
        assertEquals(1280, Math.max(size.outWidth, size.outHeight));
    }

    @Test
    public void qiniuUploadStoresTheFileOnTheConfiguredUploadHostUnlessCancelled() throws Exception {
        openIonic();
        File file = new File(app.getCacheDir(), "report.txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("季度报告".getBytes(StandardCharsets.UTF_8));
        }
        // The token is obtained the way the page would obtain it, through the server's login and
        // uptoken endpoints.
        String token = uploadToken("stuff-77");
        // a large upload cancelled at once stops, and the page hears it
        File scan = new File(app.getCacheDir(), "scan.bin");
        try (OutputStream out = new FileOutputStream(scan)) {
            // 3 << 20 is 3,145,728 zero bytes, large enough that the CANCEL is handled before the
            // upload ends.
            out.write(new byte[3 << 20]);
        }
        // The arguments are a tag, the file path, the token and the key to store under. call does
        // not idle, so the upload is still running when CANCEL's exec idles.
        call("RainbowQiniu", "UPLOAD", "RainbowQiniu0", new JSONArray().put("t0").put(scan.getPath()).put(token).put("stuff-76").toString());
        exec("RainbowQiniu", "CANCEL", "RainbowQiniu2", "[]");
        JSONObject cancelled = new JSONObject(message(lastAnswer("RainbowQiniu0")));
        assertEquals("ERROR", cancelled.getString("type"));
        assertEquals("upload cancelled", cancelled.getString("data"));
        // A cancelled upload leaves nothing in the server's store under its key.
        assertNull(server.store().file("stuff-76"));

        exec("RainbowQiniu", "UPLOAD", "RainbowQiniu1", new JSONArray().put("t1").put(file.getPath()).put(token).put("stuff-77").toString());

        JSONObject done = new JSONObject(message(lastAnswer("RainbowQiniu1")));
        assertEquals("COMPLETE", done.getString("type"));
        assertEquals("stuff-77", done.getString("key"));
        // The reported md5 is that of the file's UTF-8 bytes, which is the same string that md5Hex
        // hashes here.
        assertEquals(Md5Util.md5Hex("季度报告"), done.getString("md5"));
        assertEquals("季度报告", new String(server.store().file("stuff-77"), StandardCharsets.UTF_8));
    }

    /** The page's own calls to its server: log in as alice and ask for an upload token. */
    private String uploadToken(String stuffId) throws Exception {
        // The password is sent as the MD5 hex of the plain password, not in clear.
        HttpURLConnection login = post("/login", "{\"username\":\"alice\",\"password\":\"" + Md5Util.md5Hex("abc123") + "\"}", null);
        // Only the name=value part of Set-Cookie is kept. Attributes after the first ';' are not
        // part of a Cookie request header.
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection token = post("/api/v2/stuff/uptoken/create", "{\"stuff_id\":\"" + stuffId + "\"}", cookie);
        try (InputStream in = token.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes the whole response one token, so next() returns the full
            // body.
            return new JSONObject(s.useDelimiter("\\A").next()).getString("uptoken");
        }
    }

    private HttpURLConnection post(String path, String json, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and reads the status line, so the caller can read
        // response headers and the body from the returned connection.
        c.getResponseCode();
        return c;
    }

    @Test
    public void mqttConnectFailureReachesThePageThroughItsCallbacks() throws Exception {
        openIonic();
        // The message service that the screen started must be running before INIT and CONNECT can
        // reach it.
        StartApp.runServices(app);
        // Binding port 0 and closing it at once gives a local port with no listener, so the
        // CONNECT fails.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();

        exec("RainbowMqttClient", "INIT", "RainbowMqttClient1", "[\"\"]");
        JSONObject opts = new JSONObject().put("protocol", "tcp").put("host", "127.0.0.1").put("port", String.valueOf(port));
        exec("RainbowMqttClient", "CONNECT", "RainbowMqttClient2",
                new JSONArray().put(new JSONObject().put("clientId", "alice-web").put("opts", opts.toString()).toString()).toString());
        // Runs the service again so it processes the queued CONNECT and reports the failure to the
        // page.
        StartApp.runServices(app);

        String execCb = execCb("alice-web", "CONNECT_FAILURE");
        assertNotNull(ShadowPage.scripts.toString(), execCb);
        // Splitting "RainbowMqttClient.execCb('alice-web', 'CONNECT_FAILURE', 'ARG'..." on single
        // quotes gives the prefix, alice-web, a comma, CONNECT_FAILURE, another comma and then
        // ARG. Index 5 is the argument id.
        String argId = execCb.split("'")[5];
        exec("RainbowMqttClient", "GET_CB_ARG", "RainbowMqttClient3", new JSONArray().put(argId).toString());
        // The message is wrapped in brackets and parsed as a JSON array, which unquotes the JSON
        // string. The resulting text is then parsed as the event object.
        JSONObject data = new JSONObject(new JSONArray("[" + message(lastAnswer("RainbowMqttClient3")) + "]").getString(0));
        assertEquals("alice-web", data.getString("clientId"));
        // Any nonzero reason code counts as a failure.
        assertTrue(data.toString(), data.getInt("reasonCode") != 0);

        // the client's settings and its end go to the service too, and are answered the same way
        exec("RainbowMqttClient", "CONFIG", "RainbowMqttClient4", new JSONArray().put(new JSONObject().put("clientId", "alice-web")
                .put("chid", "c9").put("conf", new JSONObject().put("notify", 0)).toString()).toString());
        exec("RainbowMqttClient", "DISCONNECT", "RainbowMqttClient5", new JSONArray().put(new JSONObject().put("clientId", "alice-web").toString()).toString());
        StartApp.runServices(app);
        assertNotNull(ShadowPage.scripts.toString(), execCb("alice-web", "CONFIG_SUCCESS"));
        assertNotNull(ShadowPage.scripts.toString(), execCb("alice-web", "DISCONNECT_SUCCESS"));
    }

    /** The last RainbowMqttClient.execCb(clientId, cb, argId) the page got for cb. */
    private static String execCb(String clientId, String cb) {
        String found = null;
        for (String script : ShadowPage.scripts) {
            // The loop does not stop at the first match, so the last matching script is returned.
            if (script.startsWith("RainbowMqttClient.execCb('" + clientId + "', '" + cb + "', '")) {
                found = script;
            }
        }
        return found;
    }

    @Test
    public void shareToWeChatTellsThePageWeChatIsMissing() throws Exception {
        openIonic();

        exec("RainbowShareToWX", "SHARE", "RainbowShareToWX1",
                "[{\"scene\":0,\"message\":{\"title\":\"周报\",\"description\":\"本周\",\"thumb\":\"\",\"media\":{\"type\":7,\"webpageUrl\":\"https://m.example/w\"}}}]");

        String answer = lastAnswer("RainbowShareToWX1");
        // Status 9 is Cordova's ERROR with the success flag false. No WeChat package is installed
        // in this test.
        assertTrue(answer, answer.startsWith("cordova.callbackFromNative(\"RainbowShareToWX1\",false,9,"));
        assertEquals("\"未安装微信\"", message(answer));
    }

    @Test
    public void inAppBrowserOpensThePageInItsDialog() throws Exception {
        openIonic();

        // The arguments are the URL, target _blank, the features string and the dialog's options
        // as a JSON string.
        exec("InAppBrowser", "open", "InAppBrowser1", new JSONArray().put(server.baseUrl() + "/webapp/helios").put("_blank")
                .put("location=yes").put(new JSONObject().put("header", "考勤").put("uid", "u1001").toString()).toString());

        assertNotNull(InAppBrowser.getDialog());
        assertTrue(InAppBrowser.getDialog().isShowing());
        // The dialog's own web view, not the Ionic page, is the view that loaded the URL.
        View browser = InAppBrowser.getDialog().getInAppWebViewManager().getInAppWebView();
        assertEquals(server.baseUrl() + "/webapp/helios", shadowOf((WebView) browser).getLastLoadedUrl());
    }
}
