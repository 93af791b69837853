/*
 * Drives the app's image-picking flows under Robolectric against a stub server: taking a photo
 * from a chat, choosing gallery pictures for a chat, and picking and cropping a new avatar. Before
 * each test, setUp starts a fresh process, points the app at a server loaded from the seed file,
 * installs Gallery as the MediaStore provider, and gives the phone two cameras. Gallery lists the
 * PNG files that picture() wrote. Each test clicks through screens, starts the intent returned by
 * ChannelHost.next, lets queued work and services run, and then checks the requests and uploaded
 * bytes the server recorded.
 */
package com.telnevio.pontos.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.GlobalConfig;
import android.support.v7.TakePhotoCallback;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.ChannelHost;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * NATIVE graphics mode makes BitmapFactory decode real PNG bytes, which the avatar test needs in
 * order to read the size of the cropped image.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    /**
     * Both fields are set fresh in setUp for every test; the server is stopped in tearDown.
     */
    private Application app;
    private StubServer server;

    /** The phone's picture gallery (MediaStore), holding the pictures the test put on the device. */
    public static class Gallery extends ContentProvider {
        /**
         * The list is static because Robolectric creates the provider instance itself, so the test
         * can reach the data only through the class. It is cleared in setUp so pictures from one
         * test never show up in the next. List order is insertion order, oldest first.
         */
        static final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are whatever projection the caller asks for. Selection, args
            // and sort order are ignored, so every query returns every picture.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walking the list backwards puts the last-added picture in the first row. With
            // pictures [first, second], the rows are second (_ID 2) and then first (_ID 1), which
            // is the newest-first order that the gallery test's cell indexes rely on.
            for (int i = pictures.size() - 1; i >= 0; i--) {
                File f = pictures.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        // The _ID is the 1-based list position, so it stays tied to the file
                        // whatever the row order.
                        case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                        case MediaStore.Images.Media.DATA: row[c] = f.getPath(); break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[c] = f.getName(); break;
                        // lastModified is in milliseconds and DATE_ADDED is in seconds, so the
                        // value is divided by 1000.
                        case MediaStore.Images.Media.DATE_ADDED: row[c] = f.lastModified() / 1000; break;
                        case MediaStore.Images.Media.MIME_TYPE: row[c] = "image/png"; break;
                        // The bucket is the parent folder's name, which is DCIM for every file
                        // that picture() makes.
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = f.getParentFile().getName(); break;
                        // Any other requested column gets 0, so every row has a value for each
                        // column.
                        default: row[c] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: getType and insert give null, and delete and update
            // report zero rows.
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
        // The order matters: a fresh process first, then the server, then the app is pointed at it
        // before any screen opens.
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
        // The list is cleared before the provider is registered, so the first query already sees
        // the empty list.
        Gallery.pictures.clear();
        // Registering under MediaStore.AUTHORITY sends the app's media queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // a phone with a back and a front camera
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The camera ids are "0" and "1"; the photo test removes "1" to leave a single camera.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void photoTakenInTheChatIsSent() throws Exception {
        // a phone with one camera: no switch button
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).removeCamera("1");
        Activity list = ChannelHost.openChannel(app, ChannelHost.home(app), "人事服务");
        // The footer option button opens the option grid that tapCell then searches by label.
        list.findViewById(R.id.footer_send_option_btn).performClick();
        tapCell(list, "拍照");
        Activity camera = StartApp.start(ChannelHost.next(app));

        // The camera is a device: it hands the screen the photo it took; the first is taken again.
        ((TakePhotoCallback) camera).onResult(picture(0xcc3333).getPath());
        StartApp.idle();
        camera.findViewById(R.id.button_take_photo_cancel).performClick();
        File photo = picture(0x3366cc);
        ((TakePhotoCallback) camera).onResult(photo.getPath());
        StartApp.idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.button_take_photo_confirm).getVisibility());
        // With only one camera left, the switch-camera button must not be visible.
        assertNotEquals(View.VISIBLE, camera.findViewById(R.id.button_change_camera).getVisibility());
        camera.findViewById(R.id.button_take_photo_confirm).performClick();
        StartApp.idle();
        // The upload happens in the app's services, so they must run before the server's records
        // are checked.
        StartApp.runServices(app);

        assertTrue(camera.isFinishing());
        assertTrue(server.store().requests().contains("POST /api/v2/stuff/create"));
        // The bytes are compared in full, so a re-encoded or cropped copy of the photo would fail
        // this check.
        assertTrue(has(server.store().uploads("u1001"), Files.readAllBytes(photo.toPath())));
    }

    @Test
    public void galleryPicturesAreChosenPreviewedAndSent() throws Exception {
        // The two colours make the files' bytes differ, so each upload can be matched to its
        // source file.
        File first = picture(0x3366cc);
        File second = picture(0xcc3333);
        Gallery.pictures.add(first);
        Gallery.pictures.add(second);
        Activity list = ChannelHost.openChannel(app, ChannelHost.home(app), "人事服务");
        list.findViewById(R.id.footer_send_option_btn).performClick();
        tapCell(list, "图片");
        Activity grid = StartApp.start(ChannelHost.next(app));
        GridView pictures = (GridView) grid.findViewById(R.id.grid_view);

        // cell 0 is the camera, then the pictures newest first
        pictures.getChildAt(1).findViewById(R.id.cb_check).performClick();
        // Cell 1 is second and cell 2 is first, because Gallery lists the newest first; both
        // pictures end up checked.
        pictures.getChildAt(2).findViewById(R.id.cb_check).performClick();
        // The expected label is the resource string formatted with 2 (the checked count) and 9.
        assertEquals(grid.getString(R.string.imagepicker_select_complete, 2, 9), ((Button) grid.findViewById(R.id.btn_ok)).getText().toString());
        grid.findViewById(R.id.btn_preview).performClick();
        ViewPager preview = (ViewPager) grid.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The pager holds exactly the two checked pictures.
        assertEquals(2, preview.getAdapter().getCount());
        // Back closes the preview and returns to the grid with the selection kept, so OK sends
        // both pictures.
        grid.onBackPressed();
        grid.findViewById(R.id.btn_ok).performClick();
        StartApp.idle();
        StartApp.runServices(app);

        // both went up, each as its own stuff
        assertEquals(2, Collections.frequency(server.store().requests(), "POST /api/v2/stuff/create"));
        List<byte[]> uploads = server.store().uploads("u1001");
        // Matching uses content, so either upload order passes.
        assertTrue(has(uploads, Files.readAllBytes(first.toPath())) && has(uploads, Files.readAllBytes(second.toPath())));
    }

    @Test
    public void newAvatarIsPickedAndCropped() throws Exception {
        Gallery.pictures.add(picture(0x3366cc));
        Activity home = ChannelHost.home(app);
        ((ViewPager) home.findViewById(R.id.custom_view_pager)).setCurrentItem(3);
        home.findViewById(R.id.layout_user).performClick();
        Activity info = StartApp.start(ChannelHost.next(app));
        info.findViewById(R.id.layout_avatar).performClick();
        StartApp.idle();
        Activity grid = StartApp.start(ChannelHost.next(app));

        ((GridView) grid.findViewById(R.id.grid_view)).getChildAt(1).findViewById(R.id.iv_thumb).performClick();
        ShadowActivity.IntentForResult toCrop = shadowOf(grid).getNextStartedActivityForResult();
        Activity crop = StartApp.start(toCrop.intent);
        crop.findViewById(R.id.btn_ok).performClick();
        // The crop screen's result is handed back to the grid by hand, because the test starts
        // each activity separately.
        shadowOf(grid).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        StartApp.idle();
        StartApp.runServices(app);

        assertTrue(grid.isFinishing());
        // The avatar field holds a file key, and the stored bytes are fetched by that key.
        String key = server.store().user("alice").get("avatar").getAsString();
        byte[] avatar = server.store().file(key);
        Bitmap cut = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        // The source picture is 200x150, so a width under 200 proves the image was cropped. The
        // failure message shows the actual size.
        assertTrue(cut.getWidth() + "x" + cut.getHeight(), cut.getWidth() < 200 && cut.getHeight() <= 150);
    }

    /** Taps a cell of the chat's option grid. */
    private static void tapCell(Activity activity, String label) {
        // Idling first lets the option grid lay out before the label is searched for.
        StartApp.idle();
        View v = ChannelHost.find(activity.getWindow().getDecorView(), label);
        // The view that holds the label may have no click listener, so the loop climbs to the
        // nearest ancestor that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        StartApp.idle();
    }

    /**
     * Each upload is its own array, so the match is by content and not by reference; an empty list
     * gives false.
     */
    private static boolean has(List<byte[]> files, byte[] data) {
        for (byte[] f : files) {
            if (Arrays.equals(f, data)) {
                return true;
            }
        }
        return false;
    }

    /** A picture taken earlier with the phone: a PNG file on the device. */
    static File picture(int rgb) throws Exception {
        // The picture is a 200x150 checkerboard of 20-pixel squares in rgb and white. For example,
        // at (25,5) the sum is 25/20 + 5/20 = 1, which is odd, so that pixel is white.
        BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 150; y++) img.setRGB(x, y, (x / 20 + y / 20) % 2 == 0 ? rgb : 0xffffff);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        // createTempFile gives each call a unique name, so repeated calls never overwrite an
        // earlier picture.
        File f = File.createTempFile("photo", ".png", dir);
        ImageIO.write(img, "png", f);
        return f;
    }
}
