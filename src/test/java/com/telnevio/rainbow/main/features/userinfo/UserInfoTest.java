/*
 * Tests the profile screen. It covers reading and editing a field, choosing an address from
 * province, city and county lists served by the stub server, uploading an avatar picked from a
 * gallery, and the QR card. openProfile logs a user in, opens the me tab, waits for the user-data
 * request and opens the profile. row, item and value find profile rows and their shown values, and
 * other test classes use them too. Gallery answers media-store picture queries from a static file
 * list that the avatar test fills before registering it. Edits are handed back to the profile with
 * StartApp.deliverResult and then checked on the server's user record.
 */
package com.telnevio.rainbow.main.features.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.userinfo.presenter.UserInfoActivity;
import com.telnevio.rainbow.main.ui.QrcodeCardActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telnevio.rainbow.main.ui.widget.BottomTabBar;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserInfoTest {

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

    /** The user logs in; on the main screen's "me" tab taps the own name: the profile. */
    public static Activity openProfile(Application app, StubServer server, String username, String password) throws Exception {
        StartApp.logIn(app, username, password);
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        ((BottomTabBar) home.findViewById(R.id.bottom_tab_bar)).getTabAtPosition(3).performClick();
        // Waits until the user-data request has reached the server before the profile entry is
        // tapped.
        StartApp.idleUntil(() -> server.store().requests().contains("POST /api/v2/user/get"));
        home.findViewById(R.id.layout_user).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        return StartApp.start(next);
    }

    private Activity profile() throws Exception {
        return openProfile(app, server, "alice", "abc123");
    }

    /** The profile row with this title, scrolled into view. */
    public static View row(Activity profile, String title) {
        return item((RecyclerView) profile.findViewById(R.id.recycler_view_user_info), title);
    }

    /** The list item that shows this text, scrolled into view. */
    public static View item(RecyclerView list, String text) {
        // A RecyclerView binds holders only for rows in view, so each position is scrolled to and
        // idled before its holder is looked up.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            StartApp.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // The holder can still be null if the row was not laid out; such positions are
            // skipped.
            if (holder != null && StartApp.texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        // The failure message lists every text in the list, so it shows which rows were present.
        throw new AssertionError("no item " + text + " in " + StartApp.texts(list));
    }

    public static String value(View row) {
        // Each profile row shows its value in text_view_value.
        return ((TextView) row.findViewById(R.id.text_view_value)).getText().toString();
    }

    @Test
    public void profileShowsTheAccountAndEditsOneField() throws Exception {
        Activity profile = profile();
        assertEquals("Alice Chen", value(row(profile, "姓名")));

        row(profile, "个人简介").performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        Activity editor = StartApp.start(edit);
        ((EditText) editor.findViewById(R.id.user_content)).setText("Sales lead, north region");
        editor.findViewById(R.id.confirm_btn).performClick();
        // The editor's result must reach the profile before the save toast is awaited.
        StartApp.deliverResult(profile, edit, editor);
        StartApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.update_user_info_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("Sales lead, north region", server.store().user("alice").get("desc").getAsString());
        assertEquals("Sales lead, north region", value(row(profile, "个人简介")));
    }

    @Test
    public void addressIsChosenProvinceCityCountyFromTheServer() throws Exception {
        Activity profile = profile();
        row(profile, "地址").performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        Activity editor = StartApp.start(edit);

        editor.findViewById(R.id.layout_area).performClick();
        // Each choice opens the next chooser. The loop waits for each list to be filled from the
        // server before tapping the name.
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            Activity chooser = StartApp.start(shadowOf(app).getNextStartedActivity());
            StartApp.idleUntil(() -> ((RecyclerView) chooser.findViewById(R.id.recycler_view_area_list)).getAdapter().getItemCount() > 0);
            item((RecyclerView) chooser.findViewById(R.id.recycler_view_area_list), name).performClick();
            StartApp.idle();
        }
        // Spaces are removed before comparing, so the joined area is checked regardless of the
        // separators the screen adds.
        assertEquals("广东省深圳市南山区", ((TextView) editor.findViewById(R.id.text_view_area)).getText().toString().replace(" ", ""));
        ((EditText) editor.findViewById(R.id.edit_text_adr)).setText("8 Science Park Road");
        editor.findViewById(R.id.button_confirm).performClick();
        StartApp.deliverResult(profile, edit, editor);
        StartApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.update_user_info_ok), ShadowToast.getTextOfLatestToast());
        // The server keeps the county's code and name as area_code and area, and the street line
        // as adr.
        assertEquals("440305", server.store().user("alice").get("area_code").getAsString());
        assertEquals("南山区", server.store().user("alice").get("area").getAsString());
        assertEquals("8 Science Park Road", server.store().user("alice").get("adr").getAsString());
    }

    /** The device's picture gallery (MediaStore) as the image picker reads it, holding the given pictures. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can fill the list before the provider is created; query reads it on
         * every call.
         */
        static final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the projection the caller asks for, in its order, with one row per
            // listed file.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : pictures) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        // The id is the file's index in the list. indexOf returns the first match,
                        // so a file added twice gets the same id both times.
                        case MediaStore.Images.Media._ID: row[i] = (long) pictures.indexOf(f); break;
                        case MediaStore.Images.Media.DATA: row[i] = f.getPath(); break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[i] = f.getName(); break;
                        // lastModified is in milliseconds and DATE_ADDED is in seconds, hence the
                        // division: 5500 ms becomes 5.
                        case MediaStore.Images.Media.DATE_ADDED: row[i] = f.lastModified() / 1000; break;
                        case MediaStore.Images.Media.MIME_TYPE: row[i] = "image/png"; break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = f.getParentFile().getName(); break;
                        // Any other requested column gets the integer 200 in every row.
                        default: row[i] = 200;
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

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        File photo = new File(app.getExternalFilesDir(null), "me.png");
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The photo is a 200 by 200 single-colour PNG written to the app's external files
            // directory, so the picker has a real file to show and crop.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared first because the list is static, so only this photo is listed.
        Gallery.pictures.clear();
        Gallery.pictures.add(photo);
        // Registers Gallery under MediaStore.AUTHORITY so that media-store queries reach it; this
        // must happen before the avatar row is tapped.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);

        Activity profile = profile();
        profile.findViewById(R.id.layout_avatar).performClick();
        // The picker starts after an asynchronous step, so the test waits until a start request is
        // queued.
        StartApp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity grid = StartApp.start(shadowOf(app).getNextStartedActivity());
        GridView pictures = (GridView) grid.findViewById(R.id.grid_view);
        // The cell is built straight from the adapter, so no layout pass of the grid is needed.
        View cell = pictures.getAdapter().getView(1, null, pictures); // 0 is the camera tile
        cell.findViewById(R.id.iv_thumb).performClick();
        Intent crop = shadowOf(app).getNextStartedActivity();
        Activity cropper = StartApp.start(crop);
        cropper.findViewById(R.id.btn_ok).performClick();
        // The crop result goes back to the picture grid, not to the profile.
        StartApp.deliverResult(grid, crop, cropper);
        // Clears earlier toasts so that the wait below stops only on one produced after
        // StartApp.runServices.
        ShadowToast.reset();
        StartApp.runServices(app);
        StartApp.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(app.getString(R.string.upload_avatar_success), ShadowToast.getTextOfLatestToast());
        String avatar = server.store().user("alice").get("avatar").getAsString();
        // The user's avatar field names a file held by the server store, and that file must not be
        // empty.
        assertTrue(server.store().file(avatar).length > 0);
    }

    @Test
    public void myQrCardCarriesTheUser() throws Exception {
        Activity profile = profile();
        row(profile, "我的二维码").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(QrcodeCardActivity.class.getName(), open.getComponent().getClassName());
        Activity card = StartApp.start(open);

        // The QR image is read from the image view's drawable, and the text ZXing decodes from it
        // must be the username.
        Bitmap shown = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode_card_view)).getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        // getPixels fills one int per pixel, row by row with a stride equal to the width, which is
        // the layout RGBLuminanceSource reads.
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        Result read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels))));
        assertEquals("alice", read.getText());
    }
}
