/*
 * Tests the app's location features against a fresh stub server seeded from a JSON file: sending a
 * picked place into a channel, opening a favourited location message and handing its route to a
 * map app, and the repeated location refresh after start. setUp points the app at the server and
 * switches on the network provider. fix() then reports positions through that provider.
 * HostGeocoder is registered as the Geocoder shadow, so every address the tests expect comes from
 * its table. Each test sets a fix before logging in, so the home screen already has a location
 * when it opens.
 */
package com.telnevio.rainbow.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.LbsHelper;
import android.support.v7.NavigationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnevio.rainbow.lbs.select.presenter.SelectLocationActivity;
import com.telnevio.rainbow.lbs.show.presenter.ShowLocationActivity;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock shows today
        app = RuntimeEnvironment.getApplication();
        // The app gets the server's address from baseUrl(), so no test hard-codes a port.
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        // fix() reports through NETWORK_PROVIDER, so this provider must be enabled as well as
        // location as a whole.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device's network provider reports where it is. */
    private void fix(double latitude, double longitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(30);
        // Both timestamps come from the current clocks, which setUp has aligned to today, so the
        // fix carries the same time as the device.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Idling runs the listener callbacks queued on the main looper before the test goes on.
        StartApp.idle();
    }

    private Activity home() throws Exception {
        // These are HostGeocoder's first row, so the lookup resolves to that place at distance 0.
        fix(39.9087, 116.3975); // where the device is from the start
        StartApp.logIn(app, "alice", "abc123");
        return StartApp.start(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theMessageListsLocationButtonSendsThePlacePicked() throws Exception {
        home();
        NavigationHelper.getInstance().openMsgMain("ch_hr");
        Activity msgs = StartApp.start(shadowOf(app).getNextStartedActivity());
        msgs.findViewById(R.id.footer_send_option_btn).performClick();
        GridView options = (GridView) msgs.findViewById(R.id.footer_option_grid);
        // Position 2 of the option grid is the location entry.
        options.getAdapter().getView(2, null, options).performClick(); // 位置
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectLocationActivity.class.getName(), next.getComponent().getClassName());
        Activity select = StartApp.start(next);

        // A fix after the select screen opens gives it a position to look up. The expected text is
        // the first row's address line.
        fix(39.9087, 116.3975);
        assertTrue(StartApp.texts(select.getWindow().getDecorView()).contains("北京市东城区东长安街"));
        select.findViewById(R.id.btn_send).performClick();
        StartApp.idle();

        // Sending goes out as a POST to the channel's qa endpoint. The newest message stored for
        // ch_hr must carry the address.
        assertTrue(server.store().requests().contains("POST /api/v2/channel/qa"));
        List<JsonObject> answers = server.store().messages("ch_hr");
        String last = answers.get(answers.size() - 1).toString();
        assertTrue(last, last.contains("北京市东城区东长安街"));
    }

    @Test
    public void aLocationMessageShowsItsPlacesAndHandsTheRouteToTheMapApp() throws Exception {
        // The body is a JSON array of two places, and only the first carries a province, a city
        // and a phone number. Setting type to 3 and favouriting the message makes its favourite
        // row open ShowLocationActivity, as asserted below.
        JsonObject m = server.store().addMessage("ch_news", "Our offices", "[{\"name\":\"Head office\",\"latitude\":39.914,\"longitude\":116.41,"
                + "\"province\":\"北京市\",\"city\":\"北京市\",\"adr\":\"王府井大街1号\",\"tel\":\"010-88886666\"},"
                + "{\"name\":\"Warehouse\",\"latitude\":39.91,\"longitude\":116.374,\"adr\":\"西单北大街9号\"}]");
        m.addProperty("type", 3);
        server.store().addFav("alice", m.get("id").getAsString());
        Activity home = home();
        ((ViewGroup) home.findViewById(R.id.bottom_tab_bar)).getChildAt(3).performClick();
        StartApp.idle();
        home.findViewById(R.id.layout_fav).performClick();
        Activity favs = StartApp.start(shadowOf(app).getNextStartedActivity());
        RecyclerView list = (RecyclerView) favs.findViewById(R.id.recycler_view_fav_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_content).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowLocationActivity.class.getName(), next.getComponent().getClassName());
        Activity map = StartApp.start(next);
        assertEquals("Head office", ((TextView) map.findViewById(R.id.name)).getText().toString());

        map.findViewById(R.id.footer).performClick();
        // Tapping the footer opens a detail dialog that must show the first place's phone number.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(StartApp.texts(detail.getWindow().getDecorView()).contains("010-88886666"));
        detail.findViewById(R.id.btn_bdmap_navigator).performClick();

        // The origin must begin with 39.9, which comes from the fix set in home(). The destination
        // uses the first place's coordinates and its name, with the space encoded as %20.
        String route = shadowOf(app).getNextStartedActivity().getData().toString();
        assertTrue(route, route.startsWith("baidumap://map/direction?origin=latlng:39.9"));
        assertTrue(route, route.contains("destination=latlng:39.914,116.41|name:Head%20office"));
    }

    @Test
    public void theStartKeepsTheLocationUpToDate() throws Exception {
        fix(39.9087, 116.3975);
        StartApp.launch(app, 8); // the start asks for the location every 30 minutes
        // A fix after launch answers the request the start made. Its point is row 0, whose
        // sub-locality must appear in the stored location's name.
        fix(39.9087, 116.3975);
        assertTrue(LbsHelper.getLocation(app).getName(), LbsHelper.getLocation(app).getName().contains("东城区"));

        // half an hour later the device is elsewhere
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // Advancing the main looper by 30 minutes lets the next request run. This fix lies on the
        // third row, so the name must switch to that row's sub-locality.
        fix(39.9100, 116.3740);
        assertTrue(LbsHelper.getLocation(app).getName(), LbsHelper.getLocation(app).getName().contains("西城区"));
    }
}
