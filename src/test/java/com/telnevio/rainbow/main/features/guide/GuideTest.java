/*
 * Robolectric test that launches the app twice against a stub server and counts the guide dialogs
 * shown. The first launch shows the guide pager. Its enter button is hidden until the last page,
 * and pressing it leads to a manual login. The second launch must land on the main screen without
 * showing the guide again.
 */
package com.telnevio.rainbow.main.features.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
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

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuideTest {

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

    @Test
    public void guidePagesShowOnTheFirstStartOnly() throws Exception {
        // The first launch of a fresh process shows the guide dialog.
        StartApp.launch(app, 8);
        Dialog guide = ShadowDialog.getLatestDialog();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.advert_dialog_viewpager);
        View enter = guide.findViewById(R.id.button_enter);

        // The pager has five pages, and the enter button starts out invisible.
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(View.INVISIBLE, enter.getVisibility());
        // Page index 4 is the last of five, and reaching it makes the enter button visible.
        pages.setCurrentItem(4);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        StartApp.idle();
        // The login screen is driven by hand, and the screen that opens after login is started so
        // the login completes.
        Activity login = StartApp.start(shadowOf(app).getNextStartedActivity());
        ((TextView) login.findViewById(R.id.edit_text_username)).setText("alice");
        ((TextView) login.findViewById(R.id.edit_text_password)).setText("abc123");
        login.findViewById(R.id.button_login).performClick();
        StartApp.idle();
        StartApp.start(shadowOf(app).getNextStartedActivity());

        // The second launch must come up on the main screen.
        Activity top = StartApp.launch(app, 8);
        assertTrue(top instanceof RainbowActivity);
        int guides = 0;
        // All dialogs shown in the test are counted, so exactly one guide means the second launch
        // did not show it again.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            guides += shown instanceof GuideDialog ? 1 : 0;
        }
        assertEquals(1, guides);
    }
}
