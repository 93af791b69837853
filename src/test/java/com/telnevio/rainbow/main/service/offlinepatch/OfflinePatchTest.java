/*
 * Checks the web-app offline packages against the stub server. After a login on Wi-Fi, the
 * packages service downloads helios's package into the app's offline_cache folder. The in-app
 * browser then serves the page from that package, and a package the server stops offering is
 * removed at the next start. runNextStart waits in real time for the next start of a service and
 * runs the started services; logInAndFetch adds looper drains until the package entry is recorded.
 */
package com.telnevio.rainbow.main.service.offlinepatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.ChannelStore;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OfflinePatchTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
        // the phone is on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set in setUp, before any login, so the network state is in place when the packages check
        // runs.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits (real time: the app schedules it with a Timer) for the next start of the service, then runs the started services. */
    private void runNextStart(Class<?> service) throws Exception {
        // Counts the starts before waiting, then polls every 500 ms, at most 40 times (20 s),
        // until the count grows; it does not fail when it never grows and runs the services
        // anyway.
        int before = starts(service);
        for (int i = 0; i < 40 && starts(service) == before; i++) {
            Thread.sleep(500);
        }
        StartApp.runServices(app);
    }

    private int starts(Class<?> service) {
        int n = 0;
        // Counts every recorded start intent whose component is the given class, repeats included.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            n += intent.getComponent().getClassName().equals(service.getName()) ? 1 : 0;
        }
        return n;
    }

    /** Alice logs in on Wi-Fi; the packages check runs 15 s later and fetches helios's package. */
    private void logInAndFetch() throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        runNextStart(OfflinePatchService.class);
        // Idles at most 10 times, stopping as soon as ChannelStore holds a non-empty entry for
        // helios.
        for (int i = 0; i < 10 && ChannelStore.getInstance(app).getOfflinePatch("helios").isEmpty(); i++) {
            StartApp.idle();
        }
    }

    private File packages() {
        // getDir creates the folder if it does not exist; packages sit in subfolders named by web
        // app and version, such as helios_V3.
        return app.getDir("offline_cache", Context.MODE_PRIVATE);
    }

    @Test
    public void theWebAppPackagesAreFetchedAfterTheLogin() throws Exception {
        logInAndFetch();

        // Version 3 in the store matches the helios_V3 folder whose index.html is read next.
        assertEquals(3, ChannelStore.getInstance(app).getOfflinePatch("helios").getVc());
        assertTrue(new String(Files.readAllBytes(new File(packages(), "helios_V3/index.html").toPath()), StandardCharsets.UTF_8)
                .contains("Clock in and out."));
    }

    @Test
    public void theBrowserServesTheWebAppFromItsPackage() throws Exception {
        logInAndFetch();
        BrowserHost host = new BrowserHost(app, server);
        host.open(StartApp.start(shadowOf(app).getNextStartedActivity()), "/helios", new InAppBrowserFeatures());

        // The page URL must be answered with the package's index.html, while app.js gets null from
        // intercept.
        assertEquals(new String(Files.readAllBytes(new File(packages(), "helios_V3/index.html").toPath()), StandardCharsets.UTF_8),
                host.intercept(host.pageUrl()));
        assertNull(host.intercept(server.baseUrl() + "/webapp/helios/app.js"));
    }

    @Test
    public void aPackageTheServerNoLongerOffersIsDeletedAtTheNextStart() throws Exception {
        logInAndFetch();
        // Setting offline_vc to 0 on the server's record of helios is how the test makes the
        // server stop offering the package.
        server.store().webapp("helios").addProperty("offline_vc", 0);

        // The app is launched again so the check is scheduled anew; runNextStart then waits for
        // that new start.
        StartApp.launch(app, 8);
        runNextStart(OfflinePatchService.class);

        assertTrue(ChannelStore.getInstance(app).getOfflinePatch("helios").isEmpty());
        assertFalse(new File(packages(), "helios_V3").exists());
    }
}
