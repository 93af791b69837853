package com.telnevio.pontos.imagepicker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    private Application app;
    private StubServer server;

    /** The phone's picture gallery (MediaStore), holding the pictures the test put on the device. */
    public static class Gallery extends ContentProvider {
        static final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = pictures.size() - 1; i >= 0; i--) {
                File f = pictures.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                        case MediaStore.Images.Media.DATA: row[c] = f.getPath(); break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[c] = f.getName(); break;
                        case MediaStore.Images.Media.DATE_ADDED: row[c] = f.lastModified() / 1000; break;
                        case MediaStore.Images.Media.MIME_TYPE: row[c] = "image/png"; break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = f.getParentFile().getName(); break;
                        default: row[c] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        File pic = picture(0x3366cc);
        Gallery.pictures.add(pic);
        android.support.v7.GlobalConfig.platformCode = 210;
        StartApp.logIn(app, "alice", "abc123");
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        ((ViewPager) home.findViewById(R.id.custom_view_pager)).setCurrentItem(3);
        home.findViewById(R.id.layout_user).performClick();
        Activity info = StartApp.start(shadowOf(app).getNextStartedActivity());
        info.findViewById(R.id.layout_avatar).performClick();
        StartApp.idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? null : next.getExtras()));
        Activity grid = StartApp.start(next);
        System.out.println("GRID " + StartApp.texts(grid.getWindow().getDecorView()));
        GridView gv = (GridView) grid.findViewById(R.id.grid_view);
        System.out.println("GRID count " + gv.getAdapter().getCount() + " children " + gv.getChildCount());
        gv.getAdapter().getView(1, null, gv).performClick();
        StartApp.idle();
        ShadowActivity.IntentForResult crop = shadowOf(grid).getNextStartedActivityForResult();
        System.out.println("CROP " + (crop == null ? null : crop.intent + " " + crop.intent.getExtras()));
        Activity cropA = StartApp.start(crop.intent);
        cropA.findViewById(R.id.btn_ok).performClick();
        StartApp.idle();
        System.out.println("CROP RES " + shadowOf(cropA).getResultCode() + " " + shadowOf(cropA).getResultIntent() + " fin " + cropA.isFinishing());
        shadowOf(grid).receiveResult(crop.intent, shadowOf(cropA).getResultCode(), shadowOf(cropA).getResultIntent());
        StartApp.idle();
        System.out.println("SERVICES " + shadowOf(app).getAllStartedServices());
        StartApp.runServices(app);
        StartApp.idle();
        System.out.println("REQS " + server.store().requests());
        System.out.println("ALICE " + server.store().user("alice"));
    }

    /** A picture taken earlier with the phone: a PNG file on the device. */
    static File picture(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 150; y++) img.setRGB(x, y, (x / 20 + y / 20) % 2 == 0 ? rgb : 0xffffff);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File f = File.createTempFile("photo", ".png", dir);
        ImageIO.write(img, "png", f);
        return f;
    }
}
