/*
 * Walks scanQRCode through its chain of screens. The plugin starts a scanner activity, the scanner
 * starts a capture activity for a result, and the capture screen's album button asks for a
 * picture. The test feeds each screen its result by hand and passes it back up the chain, starting
 * from a QR code PNG written to the cache directory. The page's call is then answered with the
 * decoded text. Native graphics mode is on, so bitmaps carry real pixel data.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodePluginTest {

    private StubServer server;
    private BrowserHost host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        host = new BrowserHost(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageScansAQrCodePickedFromTheAlbum() throws Exception {
        host.openWebApp("helios");
        File picture = new File(host.app.getCacheDir(), "qr.png");
        // qrPng encodes the given text as a QR image, and the scan must return exactly that text.
        Files.write(picture.toPath(), BrowserHost.qrPng("yzl-wp://approve"));

        String scan = host.send("scanQRCode", new JSONObject().put("needResult", 1));
        host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null, "the scanner");
        Activity scanner = StartApp.start(shadowOf(host.app).getNextStartedActivity());
        // The scanner's own request for a capture result is taken from its shadow and started by
        // hand.
        ShadowActivity.IntentForResult captureRequest = shadowOf(scanner).getNextStartedActivityForResult();
        Activity capture = StartApp.start(captureRequest.intent);
        assertTrue(BrowserHost.tap(capture.getWindow().getDecorView(), "相册"));
        ShadowActivity.IntentForResult albumRequest = shadowOf(capture).getNextStartedActivityForResult();
        // The album result is the file URI of the written picture. The capture screen then sets
        // its own result code and intent, which are handed to the scanner unchanged.
        shadowOf(capture).receiveResult(albumRequest.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(scanner).receiveResult(captureRequest.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Answer result = host.answer(scan);

        assertEquals("yzl-wp://approve", result.message().getString("resultStr"));

        // a scan that needs no result answers at once; backing out of it answers no earlier call
        String again = host.send("scanQRCode", new JSONObject().put("needResult", 0));
        assertTrue(host.answer(again).ok);
        host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null, "the scanner");
        scanner = StartApp.start(shadowOf(host.app).getNextStartedActivity());
        captureRequest = shadowOf(scanner).getNextStartedActivityForResult();
        shadowOf(scanner).receiveResult(captureRequest.intent, Activity.RESULT_CANCELED, null);
        host.pump();
        // No evaluated script may call callbackError with the first scan's quoted id. That holds
        // even after the second scan is cancelled.
        for (String js : host.evaluated) {
            assertFalse(js, js.contains("callbackError(" + JSONObject.quote(scan)));
        }
    }
}
