/*
 * Drives the main screen after a log-in: the channels, web apps, work and me tabs, plus scanning a
 * code and previewing an image. Every test gets a fresh process and a freshly seeded stub server.
 * Screens are reached by taking the intent the app queued and starting it through StartApp. Views
 * are located by their shown text or type with the recursive helpers find, row, tap and first.
 * Results are checked on screen, in the intents the app starts, in the server's stored user data
 * and request log, and in toasts.
 */
package com.telnevio.rainbow.main.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.NavigationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListActivity;
import com.telnevio.rainbow.main.features.subscribe.presenter.ChannelSubscribeActivity;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainTest {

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

    /** Alice logs in; the main screen the login opens. */
    private Activity home() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        // The log-in leaves the main screen's intent as the next queued one; starting it gives the
        // activity the tests work on.
        return StartApp.start(shadowOf(app).getNextStartedActivity());
    }

    /** The view showing exactly this text. */
    static TextView find(View root, String text) {
        // A match needs the whole text to be equal and the view to be shown, meaning it and every
        // ancestor are visible and attached. This skips copies of the same text on tabs that are
        // hidden.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first with children in order, so the first shown match in that
            // order wins; it returns null when nothing matches.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row holding the view. */
    static View row(View view) {
        // Climbs until the view's parent is the RecyclerView, which makes the view the row's item
        // view. If there is no RecyclerView above, the climb runs past the window's root and
        // throws instead of returning null.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void channelsTabListsTheUsersChannelsWithTheirUnreadCounts() throws Exception {
        Activity home = home();

        // The collected texts are passed as the assertion message, so a failure prints everything
        // the pager showed.
        List<String> seen = StartApp.texts(home.findViewById(R.id.custom_view_pager));
        assertTrue(seen.toString(), seen.contains("公司新闻") && seen.contains("人事服务") && !seen.contains("IT 支持"));
        // The unread badge is looked up inside that channel's own row, because every row has its
        // own channel_unread view.
        assertEquals("1", ((TextView) row(find(home.getWindow().getDecorView(), "人事服务")).findViewById(R.id.channel_unread)).getText().toString());
    }

    @Test
    public void longPressStickSticksTheChannel() throws Exception {
        Activity home = home();

        // The long press goes to the whole row, where a finger on the list item would land.
        row(find(home.getWindow().getDecorView(), "人事服务")).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.channel_dialog_stick_item).performClick();
        // The server store is read only after idle, so the stick action has had its turn to reach
        // the server.
        StartApp.idle();

        // This only checks that the channel id appears somewhere in the string form of alice's
        // "stick" entry.
        assertTrue(server.store().user("alice").get("stick").toString().contains("ch_hr"));
    }

    /** Taps the view showing this text (or the list cell holding it). */
    static void tap(View root, String text) {
        View view = find(root, text);
        // Climbs to the nearest ancestor that has a click listener, such as the list cell that
        // takes the tap. With no match, find returns null and this line throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartApp.idle();
    }

    /**
     * Pre-order depth-first search, root included, for the first view of the given type; it
     * returns null when there is none.
     */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webAppsTabShowsTheUsersAppsAndOpensOne() throws Exception {
        Activity home = home();
        home.findViewById(R.id.tab_service).performClick();
        // Switching tabs is followed by idle so the tab's content has loaded before it is
        // searched.
        StartApp.idle();

        View decor = home.getWindow().getDecorView();
        // A null result from find for the third name checks that this app is not listed for the
        // user.
        assertTrue(find(decor, "考勤") != null && find(decor, "员工手册") != null && find(decor, "审批") == null);
        tap(decor, "考勤");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(server.baseUrl() + "/webapp/helios", browser.getStringExtra("url"));
    }

    @Test
    public void workTabLoadsTheWorkPageOfTheServer() throws Exception {
        Activity home = home();
        home.findViewById(R.id.tab_pacific).performClick();
        StartApp.idle();

        // The WebView is located by its type inside the browser container rather than by an id.
        WebView page = first(home.findViewById(R.id.pacific_browser_container), WebView.class);
        // The shadow records the last URL passed to the WebView's load call.
        assertEquals(server.baseUrl() + "/webapp/pacific", shadowOf(page).getLastLoadedUrl());
        assertTrue(server.store().requests().contains("POST /api/v2/auth/url/check"));
    }

    @Test
    public void meTabShowsTheProfileAndTheServersExtensions() throws Exception {
        // Logs in as carol rather than alice, because this test checks carol's name on the me tab.
        StartApp.logIn(app, "carol", "abc123");
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        home.findViewById(R.id.tab_me).performClick();
        StartApp.idle();

        View decor = home.getWindow().getDecorView();
        assertTrue(StartApp.texts(decor).toString(), find(decor, "Carol Wang") != null && find(decor, "审批") != null);
        tap(decor, "帮助与反馈");
        assertEquals(server.baseUrl() + "/webapp/handbook", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    /** Scan from the me tab; the capture screen (the camera) answers with the text it decoded. */
    private Intent scan(Activity home, String text) throws Exception {
        home.findViewById(R.id.tab_me).performClick();
        StartApp.idle();
        home.findViewById(R.id.layout_scan).performClick();
        // The scan button starts the scanner screen, which is started here from its queued intent.
        Activity scanner = StartApp.start(shadowOf(app).getNextStartedActivity());
        // The scanner asks the capture screen for a result; that request is taken from the
        // scanner's own queue of intents started for a result.
        Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // The decoded text is returned as an OK result in the "result" extra, as if the camera had
        // read it.
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", text));
        StartApp.idle();
        // Returns whatever the app starts in answer to the code; the refused-code test ignores
        // this value and checks the toast instead.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void scannedPlainTextShowsOnTheTextPage() throws Exception {
        Intent page = scan(home(), "Meeting room 3, 2nd floor");

        Activity text = StartApp.start(page);
        assertEquals("Meeting room 3, 2nd floor", ((TextView) text.findViewById(R.id.text_view_text)).getText().toString());
    }

    @Test
    public void scannedChannelCodeOpensTheSubscribedChannel() throws Exception {
        Intent next = scan(home(), "yzl-qr://channel/ch_hr");

        assertEquals(MsgListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ch_hr", next.getStringExtra("chid"));
    }

    @Test
    public void scannedCodeOfAnotherChannelOffersToSubscribe() throws Exception {
        Intent next = scan(home(), "yzl-qr://channel/ch_it");

        assertEquals(ChannelSubscribeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void scannedUrlCodeOpensThePage() throws Exception {
        Intent next = scan(home(), "yzl-qr://url/yzl-wp%3A%2F%2Fhandbook");

        assertEquals(server.baseUrl() + "/webapp/handbook", next.getStringExtra("url"));
    }

    @Test
    public void scannedCodeTheServerRefusesShowsItsMessage() throws Exception {
        // The server refuses this channel id, so no screen is expected and the toast must carry
        // the server's message.
        scan(home(), "yzl-qr://channel/ch_gone");

        assertEquals("频道不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagePreviewShowsTheServersImage() throws Exception {
        Activity home = home();
        NavigationHelper.getInstance().openImagePreview(home.findViewById(R.id.custom_view_pager), server.baseUrl() + "/files/logo.png");

        Activity preview = StartApp.start(shadowOf(app).getNextStartedActivity());
        // Idle runs after the preview starts, so the image has been loaded from the server before
        // the drawable is checked.
        StartApp.idle();
        assertTrue(((ImageView) preview.findViewById(R.id.photoView)).getDrawable() != null);
    }
}
