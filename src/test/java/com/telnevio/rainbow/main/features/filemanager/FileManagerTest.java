/*
 * Robolectric tests that drive the file manager through real clicks against a stub server. setUp
 * seeds external storage with five files: report.txt and budget.bin go in the webview files
 * folder, and photo.png, meeting.mp4 and memo.mp3 go in the media folder. It then staggers their
 * modification times. Each test reaches the list through openFileManager. Rows are read through
 * names and row, which scroll the RecyclerView so every view holder exists. The tests check
 * filtering, sorting, multi-select delete, rename, search, the preview screens and the browser's
 * download list.
 */
package com.telnevio.rainbow.main.features.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import android.support.v7.widget.SearchView;

import com.telnevio.rainbow.browser.BrowserHost;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.filemanager.filelist.presenter.FileManagerActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FileManagerTest {

    /**
     * The test writes this text as GBK bytes, and the text preview must equal it exactly, so
     * reading the file as UTF-8 would fail that assertion.
     */
    static final String REPORT = "季度报告：本季度销售增长百分之十二，华东区表现最好，下季度继续开拓新市场。";

    private Application app;
    private StubServer server;
    /**
     * Kept as a field because tests add files here and then check for deletions and renames on
     * disk.
     */
    private File files;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock shows today
        app = RuntimeEnvironment.getApplication();
        // The seed file sets what the server knows, and the port is 0; the resulting baseUrl() is
        // what the app is pointed at.
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());

        // What the app has downloaded and recorded before: files in its storage folders.
        files = new File(Environment.getExternalStorageDirectory(), "rainbow/webview/files");
        File media = new File(Environment.getExternalStorageDirectory(), "rainbow/media");
        files.mkdirs();
        media.mkdirs();
        // GBK gives each Chinese character a two-byte encoding, not the three bytes UTF-8 uses, so
        // the file is not valid UTF-8 text.
        Files.write(new File(files, "report.txt").toPath(), REPORT.getBytes(Charset.forName("GBK")));
        Files.write(new File(files, "budget.bin").toPath(), new byte[]{1, 2, 3});
        // An 8x8 bitmap compressed losslessly to PNG gives the image preview a file it can really
        // decode.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(media, "photo.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only a few bytes: the video test checks the path and playing state through the
        // Robolectric shadow, and the voice test registers its own duration.
        Files.write(new File(media, "meeting.mp4").toPath(), new byte[]{0, 0, 0, 24});
        Files.write(new File(media, "memo.mp3").toPath(), new byte[]{73, 68, 51});
        // Each pass subtracts a minute before stamping, so memo.mp3 gets now-1min, meeting.mp4
        // now-2min, photo.png now-3min, budget.bin now-4min and report.txt now-5min.
        long minute = 60000, now = System.currentTimeMillis();
        // The ../media/ prefix reaches the sibling media folder from the files folder, so one loop
        // dates files in both folders.
        for (String name : List.of("../media/memo.mp3", "../media/meeting.mp4", "../media/photo.png", "budget.bin", "report.txt")) {
            new File(files, name).setLastModified(now -= minute); // newest first
        }
    }

    @After
    public void tearDown() {
        // A new server starts in each setUp, so each one is stopped here.
        server.stop();
    }

    /** Logs in as alice and opens the file manager from the me tab. */
    private Activity openFileManager() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        // Logging in starts the main screen, and this takes that intent and brings the activity
        // up.
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        ((ViewGroup) home.findViewById(R.id.bottom_tab_bar)).getChildAt(3).performClick();
        // Lets the tab switch settle before the me tab's layout_file_manager entry is looked up.
        StartApp.idle();
        home.findViewById(R.id.layout_file_manager).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Confirms the entry opens the file manager before starting it, so a wrong target fails
        // here rather than at a later missing view.
        assertEquals(FileManagerActivity.class.getName(), next.getComponent().getClassName());
        return StartApp.start(next);
    }

    /** The file names the list shows, top to bottom. */
    private static List<String> names(Activity manager) {
        // Goes through every adapter item using row(), so items below the screen are also bound
        // and read in list order.
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.recycler_view_file_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.file_name)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling makes the RecyclerView lay out the target position; without
        // it, findViewHolderForAdapterPosition returns null for a row that was never bound.
        list.scrollToPosition(position);
        StartApp.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(Activity manager, String name) {
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.recycler_view_file_list);
        // The position is the name's index in names(), which first scrolls through the whole list;
        // a name that appears twice resolves to its first row.
        return row(list, names(manager).indexOf(name));
    }

    @Test
    public void listIsFilteredByKindAndSortedByName() throws Exception {
        Activity manager = openFileManager();
        // With no filter, all five seeded files are listed.
        assertEquals(5, names(manager).size());

        // The grid items come from the adapter's getView, not from the attached children, and
        // clicking them runs the listener the adapter sets on each view.
        manager.findViewById(R.id.file_sorts).performClick();
        GridView kinds = (GridView) manager.findViewById(R.id.file_sort_grid);
        kinds.getAdapter().getView(1, null, kinds).performClick(); // 文档
        StartApp.idle();
        // Of the seeded files, only the GBK text file falls in this kind; budget.bin and the media
        // files drop out.
        assertEquals(List.of("report.txt"), names(manager));

        manager.findViewById(R.id.file_sorts).performClick();
        // Kind 0 restores the full list before the name ordering is applied.
        kinds.getAdapter().getView(0, null, kinds).performClick(); // 全部
        manager.findViewById(R.id.file_order_by).performClick();
        manager.findViewById(R.id.file_order_by_name).performClick();
        StartApp.idle();
        // grouped by initial; within a group the newest first
        assertEquals(List.of("budget.bin", "memo.mp3", "meeting.mp4", "photo.png", "report.txt"), names(manager));
        // The order label is updated to the chosen sort.
        assertEquals(app.getString(R.string.file_order_by_name), ((TextView) manager.findViewById(R.id.tv_file_order_by)).getText().toString());
    }

    @Test
    public void selectedFilesAreDeleted() throws Exception {
        Activity manager = openFileManager();
        // Multi-select mode must be on first; otherwise a click on file_layout opens a preview.
        manager.findViewById(R.id.tv_file_multiple_select).performClick();
        row(manager, "budget.bin").findViewById(R.id.file_layout).performClick();
        row(manager, "memo.mp3").findViewById(R.id.file_layout).performClick();
        // The counter counts the two rows just clicked.
        assertEquals("已选择 2 个", ((TextView) manager.findViewById(R.id.file_numbers)).getText().toString());

        manager.findViewById(R.id.file_delete).performClick();
        StartApp.idle();

        // budget.bin is in the files folder, so its removal is checked on disk, and memo.mp3 is
        // checked through the list.
        assertFalse(new File(files, "budget.bin").exists());
        // Five seeded files minus the two deleted leaves three rows.
        assertEquals(3, names(manager).size());
        assertFalse(names(manager).contains("memo.mp3"));
    }

    /** Taps the file in the list and starts the screen it opens. */
    private Activity open(Activity manager, String name) throws Exception {
        // Outside multi-select mode, tapping a row starts a preview screen, which is the next
        // started activity.
        row(manager, name).findViewById(R.id.file_layout).performClick();
        return StartApp.start(shadowOf(app).getNextStartedActivity());
    }

    /** Renames the file from its row's menu on the rename screen that the menu starts for request 10. */
    private void rename(Activity manager, String name, String to) throws Exception {
        // The rename entry lives in a popup opened from the row's more button.
        row(manager, name).findViewById(R.id.file_more).performClick();
        assertTrue(BrowserHost.tapItem(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.file_rename)));
        // The rename screen is started for a result, so it is fetched as such and its request code
        // must be 10.
        ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        Activity rename = StartApp.start(started.intent);
        ((TextView) rename.findViewById(R.id.file_name)).setText(to);
        rename.findViewById(R.id.confirm_btn).performClick();
        // Robolectric does not send results back by itself, so the rename screen's result code and
        // intent are passed to the manager by hand.
        shadowOf(manager).receiveResult(started.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        StartApp.idle();
    }

    @Test
    public void aFileIsRenamedFromItsMenu() throws Exception {
        // Created before the manager opens so it appears in the list.
        Files.write(new File(files, "notes").toPath(), new byte[]{1}); // a name with no dot
        Activity manager = openFileManager();
        rename(manager, "report.txt", "q3-report");
        rename(manager, "notes", "minutes");

        // The typed name had no extension, and the file kept its .txt.
        assertTrue(new File(files, "q3-report.txt").exists());
        assertFalse(new File(files, "report.txt").exists());
        // With no dot in the old name, the new name stays as typed.
        assertTrue(new File(files, "minutes").exists());
        assertTrue(names(manager).containsAll(List.of("q3-report.txt", "minutes")));
    }

    @Test
    public void searchFindsFilesByName() throws Exception {
        Activity manager = openFileManager();
        ViewGroup tools = (ViewGroup) manager.findViewById(R.id.tools_bar_right_views);
        // The first view in the right-hand tool bar opens the search screen.
        tools.getChildAt(0).performClick();
        Activity search = StartApp.start(shadowOf(app).getNextStartedActivity());
        ((SearchView) search.findViewById(R.id.header_search_view)).setQuery("me", true);
        StartApp.idle();

        RecyclerView results = (RecyclerView) search.findViewById(R.id.recycler_view_file_search_list);
        List<String> found = new ArrayList<>();
        // Stops one short of the item count, so the last adapter item is not read as a file row.
        for (int i = 0; i < results.getAdapter().getItemCount() - 1; i++) {
            found.add(((TextView) row(results, i).findViewById(R.id.file_name)).getText().toString());
        }
        // The query "me" matches meeting.mp4 and memo.mp3 and nothing else among the seeded names.
        assertEquals(2, found.size());
        assertTrue(found.containsAll(List.of("meeting.mp4", "memo.mp3")));
    }

    @Test
    public void aTextFileIsShownInItsDetectedCharset() throws Exception {
        Activity preview = open(openFileManager(), "report.txt");
        // A plain text file opens in the document preview.
        assertEquals(DocumentPreviewActivity.class, preview.getClass());
        // The shown text must equal REPORT, which needs the GBK bytes decoded correctly.
        assertEquals(REPORT, ((TextView) preview.findViewById(R.id.file_text)).getText().toString());
    }

    @Test
    public void aWordFileIsShownAsAWebPage() throws Exception {
        // Apache POI writes a one-paragraph Word document into the files folder before the manager
        // lists it.
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(new File(files, "plan.docx"))) {
            doc.createParagraph().createRun().setText("Budget plan 2027");
            doc.write(out);
        }
        Activity preview = open(openFileManager(), "plan.docx");
        // Lets the conversion and WebView load finish before the loaded URL is read.
        StartApp.idle();

        WebView web = (WebView) preview.findViewById(R.id.file_html);
        assertEquals(View.VISIBLE, web.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        String html = new String(Files.readAllBytes(Paths.get(url.substring("file://".length()))), "UTF-8");
        // The HTML is the assertion message, so a failure shows what was actually produced.
        assertTrue(html, html.contains("<p>Budget plan 2027</p>"));
    }

    @Test
    public void anImageIsShown() throws Exception {
        Activity preview = open(openFileManager(), "photo.png");
        StartApp.idle();
        assertEquals(ImagePreviewActivity.class, preview.getClass());
        // the placeholder cross-fades into the file's picture once it has loaded
        android.graphics.drawable.Drawable shown = ((ImageView) preview.findViewById(R.id.image_preview)).getDrawable();
        assertTrue(String.valueOf(shown), shown instanceof android.graphics.drawable.TransitionDrawable);
        // Layer 1 of the transition is the loaded picture, which must be Glide's bitmap drawable.
        assertTrue(((android.graphics.drawable.TransitionDrawable) shown).getDrawable(1) instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable);
    }

    @Test
    public void aVideoPlays() throws Exception {
        Activity preview = open(openFileManager(), "meeting.mp4");
        // The video view is found by walking the window's view tree, not by id.
        VideoView video = findVideo(preview.getWindow().getDecorView());
        // The video is given the absolute path in the media folder.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "rainbow/media/meeting.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void aVoiceRecordingPlays() throws Exception {
        // Registered under the same absolute path the app will use, so the shadow player knows
        // this file's length.
        String path = new File(Environment.getExternalStorageDirectory(), "rainbow/media/memo.mp3").getAbsolutePath();
        // the media engine's part: the file decodes to 2 min 5 s of sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(125000, 0));
        // 125000 ms is 125 s, two minutes and five seconds, so the time shown should end in ":05".
        Activity preview = open(openFileManager(), "memo.mp3");

        assertEquals(View.VISIBLE, preview.findViewById(R.id.voice_layout).getVisibility());
        // The pause control is visible, which means playback started on its own.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.voice_pause).getVisibility());
        assertTrue(((TextView) preview.findViewById(R.id.voice_time)).getText().toString().endsWith(":05"));
    }

    @Test
    public void theBrowsersDownloadListShowsTheDownloadedFiles() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        // Opens the handbook page on the stub server with default browser features.
        android.support.v7.NavigationHelper.getInstance().openInAppBrowser(home, server.baseUrl() + "/webapp/handbook", 0,
                new com.telnevio.rainbow.common.model.InAppBrowserFeatures());
        Activity browser = StartApp.start(shadowOf(app).getNextStartedActivity());
        browser.findViewById(R.id.tools_bar_image_view_more).performClick();
        android.widget.ListView menu = (android.widget.ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        // Items are built fresh from the adapter and matched by their tag, not by position, and a
        // click is made on each matching item.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (Integer.valueOf(7).equals(item.getTag())) {
                menu.performItemClick(item, i, i); // 下载列表
            }
        }
        Activity downloads = StartApp.start(shadowOf(app).getNextStartedActivity());

        // This id comes from the in-app browser's own resource class, not the app's R.
        RecyclerView list = (RecyclerView) downloads.findViewById(com.telnevio.pontos.inappbrowser.AppResources.IdRes.recycler_view_file_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Collects every text in each row, so the check does not depend on which view holds
            // the name.
            shown.addAll(StartApp.texts(row(list, i)));
        }
        // Files from the webview files folder are listed, while photo.png from the media folder is
        // not.
        assertTrue(shown.toString(), shown.containsAll(List.of("report.txt", "budget.bin")));
        assertFalse(shown.toString(), shown.contains("photo.png"));
    }

    /**
     * Depth-first search that returns the first VideoView found under v, or null if there is none.
     */
    private static VideoView findVideo(View v) {
        if (v instanceof VideoView) return (VideoView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoView found = findVideo(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
