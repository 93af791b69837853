/*
 * Sends pictures from the device gallery into a channel's chat and checks what the stub server
 * receives. galleryHolds writes a PNG through the media store; the test then opens the channel and
 * goes through the footer's picture option, or the footer menu, to the image picker grid, where it
 * ticks a picture and confirms. After the services run, the last question stored by the server
 * must carry an image input whose stuffId names an uploaded file with the same bytes, and the chat
 * must show the server's answer. find is a depth-first search for the first view of a type.
 */
package com.telnevio.rainbow.main.service;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.next;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.screen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnevio.pontos.imagepicker.ui.ImageGridActivity;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.ChannelHost;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImageMsgTest {

    /** A 1x1 PNG. */
    private static final byte[] PHOTO = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /** Another 1x1 PNG, red. */
    private static final byte[] RED = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4Y2wMAAMBATPEwnsTAAAAAElFTkSuQmCC");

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

    /** One picture in the device's gallery (the media store's answer and the file it names). */
    private File galleryHolds(String name, byte[] picture) throws Exception {
        // The values give the picture a display name, PNG type and the Pictures folder; insert
        // returns the content URI through which the bytes are then written.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        android.net.Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(picture);
        }
        // Queries all external images with no selection and reads the DATA column of the first
        // row, the file path of a stored picture.
        android.database.Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        return file;
    }

    /**
     * Returns the question the server stored last; it throws when none is stored yet, which is why
     * the callers wait until the list grows.
     */
    private JsonObject lastQuestion() {
        List<JsonObject> questions = server.store().questions();
        return questions.get(questions.size() - 1);
    }

    @Test
    public void pictureFromTheGalleryIsUploadedAndSent() throws Exception {
        galleryHolds("receipt.png", PHOTO);
        // Opens the channel by its displayed name from the home screen; the name must match the
        // seeded channel exactly.
        Activity list = openChannel(app, home(app), "人事服务");

        // The footer is switched to input mode and the options panel opened; the option at
        // position 0 is then built from the adapter and clicked directly instead of being found on
        // screen.
        list.findViewById(R.id.footer_menu_change).performClick();
        list.findViewById(R.id.footer_send_option_btn).performClick();
        GridView options = list.findViewById(R.id.footer_option_grid);
        options.getAdapter().getView(0, null, options).performClick(); // 图片
        StartApp.idle();
        Intent picker = next(app);
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        Activity grid = StartApp.start(picker);
        GridView pictures = grid.findViewById(R.id.grid_view);
        // The cell at position 1 is built from the picker's adapter and its CheckBox ticked to
        // select that picture.
        View cell = pictures.getAdapter().getView(1, null, pictures);
        ((CheckBox) find(cell, CheckBox.class)).performClick();
        grid.findViewById(R.id.btn_ok).performClick();
        StartApp.idle();
        StartApp.runServices(app);
        // Waits until the server has stored at least one question, so the upload and the send are
        // done before the assertions.
        StartApp.idleUntil(() -> !server.store().questions().isEmpty());

        // The question's input field is itself a JSON string, parsed here to reach stuffId;
        // input_type marks the question as an image.
        JsonObject ext = JsonParser.parseString(lastQuestion().get("input").getAsString()).getAsJsonObject();
        assertEquals("image", lastQuestion().get("input_type").getAsString());
        assertArrayEquals(PHOTO, server.store().file(ext.get("stuffId").getAsString()));
        // the server answers with the name the file has in the gallery (the media store makes it unique)
        assertTrue(screen(list), screen(list).matches("(?s).*已收到图片：receipt-[-\\d]+\\.png（" + PHOTO.length + " 字节）.*"));

        // a second picture, from the footer menu's 办公 > 相册 (key album), is its own stuff
        galleryHolds("invoice.png", RED);
        // The question count before the second send, so the wait below ends only when a new
        // question arrives.
        int asked = server.store().questions().size();
        // Switches the footer back to its menu; ChannelHost.menu then opens the submenu and its
        // item by their titles.
        list.findViewById(R.id.footer_send_change).performClick();
        StartApp.idle();
        ChannelHost.menu(list, "办公", "相册");
        StartApp.idle();
        grid = StartApp.start(next(app));
        pictures = grid.findViewById(R.id.grid_view);
        ((CheckBox) find(pictures.getAdapter().getView(1, null, pictures), CheckBox.class)).performClick();
        grid.findViewById(R.id.btn_ok).performClick();
        StartApp.idle();
        StartApp.runServices(app);
        StartApp.idleUntil(() -> server.store().questions().size() > asked);

        JsonObject second = JsonParser.parseString(lastQuestion().get("input").getAsString()).getAsJsonObject();
        // The album eventKey shows the picture came through the menu item and not the footer
        // option.
        assertEquals("album", second.get("eventKey").getAsString());
        assertArrayEquals(RED, server.store().file(second.get("stuffId").getAsString()));
        // The first upload must still hold its own bytes, so the second picture did not replace
        // it.
        assertArrayEquals(PHOTO, server.store().file(ext.get("stuffId").getAsString()));
    }

    /**
     * Pre-order depth-first search: returns the view itself if it has the type, else the first
     * match among its children in index order, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
