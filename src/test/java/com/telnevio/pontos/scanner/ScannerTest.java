package com.telnevio.pontos.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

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

    @Test
    public void explore() throws Exception {
        android.support.v7.GlobalConfig.platformCode = 210;
        StartApp.logIn(app, "alice", "abc123");
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        System.out.println("HOME " + home + " " + StartApp.texts(StartApp.screen(home)));
        ((ViewPager) home.findViewById(R.id.custom_view_pager)).setCurrentItem(3);
        home.findViewById(R.id.layout_scan).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next);
        Activity scanner = StartApp.start(next);
        Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
        System.out.println("CAP " + capture);
        Activity cap = StartApp.start(capture);
        File png = qrImage("yzl-qr://channel/ch_hr");
        find((ViewGroup) cap.getWindow().getDecorView(), "相册").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(cap).getNextStartedActivityForResult();
        System.out.println("PICK " + pick.intent);
        shadowOf(cap).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        StartApp.idle();
        System.out.println("CAP RESULT " + shadowOf(cap).getResultCode() + " " + shadowOf(cap).getResultIntent() + " finishing " + cap.isFinishing());
        shadowOf(scanner).receiveResult(capture, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
        StartApp.idle();
        Intent n;
        while ((n = shadowOf(app).getNextStartedActivity()) != null) System.out.println("STARTED " + n + " " + n.getExtras());
        System.out.println("REQS " + server.store().requests() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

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
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }
}
