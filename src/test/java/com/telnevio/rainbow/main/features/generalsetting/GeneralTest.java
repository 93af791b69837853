/*
 * Robolectric tests for the general settings screen, which alice reaches through the me tab, then
 * system, then general. Each test starts from a fresh process and its own stub server. One test
 * drags the font size bar and checks the enlarged text and the theme the main screen reopens with.
 * The other checks that clearing the cache deletes a downloaded package and shows the success
 * toast.
 */
package com.telnevio.rainbow.main.features.generalsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GeneralTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // The stub server is started from seed data on port 0, and its baseUrl() is given to the
        // app.
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so each is stopped here.
        server.stop();
    }

    /** Alice logs in: me tab, system, general. */
    private Activity generalSettings() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        // The idle lets the me tab settle before its layout_system entry is clicked.
        home.findViewById(R.id.tab_me).performClick();
        StartApp.idle();
        home.findViewById(R.id.layout_system).performClick();
        Activity system = StartApp.start(shadowOf(app).getNextStartedActivity());
        system.findViewById(R.id.layout_general).performClick();
        return StartApp.start(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void largestFontSizeEnlargesTheTextAndReopensTheMainScreenInIt() throws Exception {
        Activity general = generalSettings();
        general.findViewById(R.id.layout_font_size).performClick();
        // Setting the progress directly fires the bar's change listener, so the size applies
        // without any confirm step in the dialog.
        Dialog sizes = ShadowDialog.getLatestDialog();
        ((SeekBar) sizes.findViewById(R.id.seek_bar_font_size)).setProgress(95);

        TextView label = (TextView) general.findViewById(R.id.font_size);
        // The text size in pixels divided by scaledDensity gives sp, which must be 30 to within
        // 0.01.
        assertEquals(30f, label.getTextSize() / general.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // Leaving the screen is what starts the main screen again.
        general.onBackPressed();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RainbowActivity.class.getName(), next.getComponent().getClassName());
        // The restarted main screen runs with the ThemeWhiteBackgroundFifth theme resource.
        assertEquals(R.style.ThemeWhiteBackgroundFifth, (int) shadowOf(StartApp.start(next)).callGetThemeResId());
    }

    @Test
    public void clearCacheDeletesTheDownloadedPackages() throws Exception {
        // The package file is written before the screen opens, so the clear-cache action has
        // something to delete.
        File apk = new File(Environment.getExternalStorageDirectory(), "rainbow/app/app-2.0.0.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        Activity general = generalSettings();

        general.findViewById(R.id.layout_clear_cache).performClick();
        StartApp.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deletion only happens after the confirm dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();

        assertFalse(apk.exists());
        assertEquals(app.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
    }
}
