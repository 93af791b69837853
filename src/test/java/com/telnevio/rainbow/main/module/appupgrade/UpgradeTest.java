/*
 * Exercises the app upgrade flow against the stub server. A release published before login is
 * offered in a dialog after login, and its download is written to external storage and handed to
 * the package installer. A patch from the running version shows its size, and a forced upgrade
 * holds the user at the login. The system screen's manual check finds a release published later,
 * or says there is none. Each test publishes releases in the server store at the point in the flow
 * its case needs, before or after logging in.
 */
package com.telnevio.rainbow.main.module.appupgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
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
public class UpgradeTest {

    /**
     * The content of the published package; the test only checks that the downloaded file holds
     * exactly these bytes.
     */
    private static final byte[] APK = "PK\3\4 the 2.2.0 package".getBytes();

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
     * Reads the shown text of a dialog's TextView by id; a missing or mistyped view fails the test
     * with an exception instead of an assertion message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loginOffersTheNewVersionAndInstallsItsDownload() throws Exception {
        // Published before the login, so the version check the login runs already sees it.
        server.store().publishRelease("2.2.0", 220, 100, APK);
        StartApp.logIn(app, "alice", "abc123");

        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(String.format(app.getString(R.string.upgrade_version_info), "2.2.0"), text(offer, R.id.version_info));
        // The upgrade button is tapped and the looper idled so the confirmation dialog is up
        // before it is looked for.
        offer.findViewById(R.id.btn_upgrade).performClick();
        StartApp.idle();
        // not on Wi-Fi: the user agrees to download over mobile data
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();

        // The install intent must be an ACTION_VIEW with the package-archive MIME type, and the
        // file under rainbow/app on external storage, named by UpgradeUtil from the version, must
        // hold the published bytes.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "rainbow/app/" + UpgradeUtil.getApkFileName("2.2.0"));
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aPatchFromTheRunningVersionIsOfferedWithItsSize() throws Exception {
        // publishRelease returns the release, to which addPatch attaches a 2048-byte patch from
        // version 2.1.0 (code 210); the dialog's package text must show that size as
        // formatFileSize renders it.
        server.store().addPatch(server.store().publishRelease("2.2.0", 220, 100, APK), "2.1.0", 210, new byte[2048]);
        StartApp.logIn(app, "alice", "abc123");

        assertEquals(String.format(app.getString(R.string.upgrade_patch_size), android.support.v7.UpgradeUtil.formatFileSize(app, 2048)),
                text(ShadowDialog.getLatestDialog(), R.id.package_info));
    }

    @Test
    public void theNextStartOffersItOnTheMainScreen() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        // Published after the login, so the login itself finds nothing and only the next launch
        // can.
        server.store().publishRelease("2.2.0", 220, 100, APK);

        // launch returns the top activity, which must be the main screen with the offer dialog
        // over it.
        Activity top = StartApp.launch(app, 8);

        assertTrue(top instanceof RainbowActivity);
        assertEquals(String.format(app.getString(R.string.upgrade_version_info), "2.2.0"), text(ShadowDialog.getLatestDialog(), R.id.version_info));
    }

    @Test
    public void aForcedUpgradeKeepsTheUserAtTheLogin() throws Exception {
        server.store().publishRelease("3.0.0", 300, 300, APK);
        StartApp.logIn(app, "alice", "abc123");

        // With this release published, the login must leave an UpgradeInfoDialog up and start no
        // activity, so the user stays at the login screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeInfoDialog);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Alice logs in (no newer version yet): me tab, system. */
    private Activity systemScreen() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        Activity home = StartApp.start(shadowOf(app).getNextStartedActivity());
        // The looper is idled after the tab click so the tab switch is handled before the system
        // entry is clicked.
        home.findViewById(R.id.tab_me).performClick();
        StartApp.idle();
        home.findViewById(R.id.layout_system).performClick();
        return StartApp.start(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void manualCheckFindsTheVersionPublishedSinceTheLogin() throws Exception {
        Activity system = systemScreen();
        // Published after the login's check, so only the manual check can find it.
        server.store().publishRelease("2.2.0", 220, 100, APK);

        system.findViewById(R.id.layout_check_upgrade).performClick();
        StartApp.idle();

        assertEquals(String.format(app.getString(R.string.upgrade_version_info), "2.2.0"), text(ShadowDialog.getLatestDialog(), R.id.version_info));
        // Besides the dialog, the upgrade badge on the system screen must turn visible.
        assertEquals(View.VISIBLE, system.findViewById(R.id.text_view_upgrade_badge).getVisibility());
    }

    @Test
    public void manualCheckSaysWhenTheAppIsTheLatest() throws Exception {
        Activity system = systemScreen();

        system.findViewById(R.id.layout_check_upgrade).performClick();
        StartApp.idle();

        // With no release published, the check's result is the no_new_version toast.
        assertEquals(app.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
    }
}
