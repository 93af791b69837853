/*
 * Drives the location JS APIs of an opened web app against Robolectric's location manager, with
 * the HostGeocoder shadow in place. getLocation is answered from a simulated network fix, and the
 * geocoder fills in the city. selectLocation opens SelectLocationActivity and is answered when
 * that screen closes. showLocation starts ShowLocationActivity with the scale and places as
 * extras. A wgs84 request and a selectLocation without a type both get answers that are not
 * locations.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.rainbow.lbs.HostGeocoder;
import com.telnevio.rainbow.lbs.select.presenter.SelectLocationActivity;
import com.telnevio.rainbow.lbs.show.presenter.ShowLocationActivity;
import com.telnevio.rainbow.main.R;
import com.telnevio.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LBSPluginTest {

    private StubServer server;
    private BrowserHost host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        host = new BrowserHost(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until some activity has been started, then takes it off the queue, so each call
     * returns the next screen in launch order.
     */
    private Intent next() {
        host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null, "a started screen");
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void pageLocatesPicksAndShowsPlaces() throws Exception {
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // Without an enabled network provider, the simulated fixes below would have no source.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        host.openWebApp("helios");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9140);
        here.setLongitude(116.4100);
        here.setAccuracy(25);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here); // the app's own requests from its start hear where the device is
        host.pump();

        String located = host.send("getLocation", new JSONObject().put("coorType", "bd09ll"));
        host.pump();
        // The fix is sent again with the current elapsed-realtime stamp after the request has been
        // sent and pumped, so the pending getLocation call receives a fix.
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
        Answer answer = host.answer(located);
        Answer wrongType = host.call("getLocation", new JSONObject().put("coorType", "wgs84"));

        assertTrue(answer.toString(), answer.ok);
        // The 0.02-degree tolerance lets the reported bd09ll coordinates differ somewhat from the
        // simulated fix.
        assertEquals(39.9140, answer.message().getDouble("latitude"), 0.02);
        assertEquals(116.4100, answer.message().getDouble("longitude"), 0.02);
        assertEquals("北京市", answer.message().getString("city"));
        // A request for wgs84 coordinates yields status 31 instead of a location.
        assertEquals(31, wrongType.status());

        String select = host.send("selectLocation", new JSONObject().put("type", 0));
        // The intent launched by selectLocation builds the picker, whose close button ends it
        // without a choice. Destroying the controller then leads to the pending call being
        // answered with status 10.
        ActivityController<SelectLocationActivity> picker = Robolectric.buildActivity(SelectLocationActivity.class, next()).setup();
        picker.get().findViewById(R.id.btn_close).performClick();
        picker.destroy();
        Answer cancelled = host.answer(select);
        // selectLocation without a type fails with a message that names the type field.
        Answer noType = host.call("selectLocation", new JSONObject());
        Answer shown = host.call("showLocation", new JSONObject().put("scale", 16).put("locations",
                new JSONArray().put(new JSONObject().put("name", "HQ").put("latitude", 39.9965).put("longitude", 116.4806))));
        Intent map = next();

        assertEquals(10, cancelled.status());
        assertFalse(noType.ok);
        assertTrue(noType.message().getString("msg").contains("type"));
        assertTrue(shown.ok);
        assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(16, map.getIntExtra("scale", 0));
        assertTrue(map.getStringExtra("locations").contains("HQ"));
    }
}
