/*
 * Checks how a scanned QR code is handled. Each test renders a QR PNG with zxing and walks from
 * the home pager through the scanner and capture screens. It returns the PNG as the album pick and
 * passes the capture result back to the scanner by hand. The tests then check which activity the
 * next intent opens, what extra it carries, and whether the stub server got a parse request.
 */
package com.telnevio.pontos.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.GlobalConfig;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.common.TextPageActivity;
import com.telnevio.rainbow.main.features.msglist.ChannelHost;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/** Scanning a QR code from the me tab: zxing reads the picture, the app's server says what the code means. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

    /**
     * A fresh application and server for each test, set in setUp and stopped in tearDown.
     */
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

    /**
     * The me tab's "scan": the scanner opens the capture screen; the phone's camera is a device,
     * so the user takes the code from a picture in the gallery (the capture screen's album button).
     */
    private void scanFromTheMeTab(File picture) throws Exception {
        Activity home = ChannelHost.home(app);
        ((ViewPager) home.findViewById(R.id.custom_view_pager)).setCurrentItem(3);
        home.findViewById(R.id.layout_scan).performClick();
        Activity scanner = StartApp.start(ChannelHost.next(app));
        // The scanner opens the capture screen for a result, and the test keeps that intent so it
        // can reply to it later.
        ShadowActivity.IntentForResult toCapture = shadowOf(scanner).getNextStartedActivityForResult();
        Activity capture = StartApp.start(toCapture.intent);

        find((ViewGroup) capture.getWindow().getDecorView(), "相册").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        // This stands in for the gallery returning the chosen picture as a file URI with
        // RESULT_OK.
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StartApp.idle();
        // The capture screen's own result code and data are passed on to the scanner, which then
        // decides what to open.
        shadowOf(scanner).receiveResult(toCapture.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        StartApp.idle();
    }

    @Test
    public void scannedChannelCodeOpensTheChannel() throws Exception {
        scanFromTheMeTab(qrImage("yzl-qr://channel/ch_hr"));

        Intent opened = ChannelHost.next(app);
        assertEquals(MsgListActivity.class.getName(), opened.getComponent().getClassName());
        // A code in the app's channel scheme opens the message list with the channel id from the
        // code's path.
        assertEquals("ch_hr", opened.getStringExtra("chid"));
        // The server is asked to parse codes in the app's scheme.
        assertTrue(server.store().requests().contains("POST /api/v2/qrcode/parse"));
    }

    @Test
    public void otherCodesShowTheirText() throws Exception {
        scanFromTheMeTab(qrImage("WIFI:S:Office;T:WPA;P:secret;;"));

        Intent opened = ChannelHost.next(app);
        assertEquals(TextPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("WIFI:S:Office;T:WPA;P:secret;;", opened.getStringExtra("value"));
        // Any other text goes straight to the text page and is never sent to the server.
        assertFalse(server.store().requests().contains("POST /api/v2/qrcode/parse"));
    }

    /**
     * A depth-first search for the first Button whose text is exactly equal to the given text.
     * Non-button views with the same text are skipped, and null means no match.
     */
    static View find(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) return v;
            if (v instanceof ViewGroup) {
                View f = find((ViewGroup) v, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A QR code picture of text, as a phone's gallery would hold it. */
    static File qrImage(String text) throws Exception {
        // The code is rendered as a 300x300 module matrix.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        // The file goes in the default temp folder; it only needs to be reached through the URI
        // that the pick returns.
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }
}
