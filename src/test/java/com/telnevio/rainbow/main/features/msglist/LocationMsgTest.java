/*
 * Covers location messages in a channel: sending a picked place, sending where the device is, and
 * choosing among nearby places within a button's radius. A sub-button of the footer menu starts a
 * picker screen. The test then reports a device position through the shadowed LocationManager, and
 * the picker's send button posts the place as a question. The question's JSON input is read back
 * from the stub server. Geocoding runs through the ShadowGeocoding shadow registered for the
 * class.
 */
package com.telnevio.rainbow.main.features.msglist;

import static com.telnevio.rainbow.main.features.msglist.ChannelHost.home;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.menu;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.next;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.openChannel;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.row;
import static com.telnevio.rainbow.main.features.msglist.ChannelHost.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnevio.rainbow.lbs.select.presenter.SelectLocationActivity;
import com.telnevio.rainbow.lbs.show.presenter.ShowLocationActivity;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.start.ShadowGeocoding;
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

import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowGeocoding.class)
public class LocationMsgTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        StartApp.useServer(app, server.baseUrl());
        // The network provider is turned on for every test, since the positions reported later are
        // simulated on that provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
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
        here.setTime(System.currentTimeMillis());
        // simulateLocation hands the position to listeners registered on the provider; idle then
        // lets the picker handle it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        StartApp.idle();
    }

    private JsonObject lastQuestion() {
        List<JsonObject> questions = server.store().questions();
        return questions.get(questions.size() - 1);
    }

    /** Picks through the picker the menu button opens, with the device at 39.99,116.48; returns the picker's intent. */
    private Intent pick(Activity list, String button) throws Exception {
        // Taps the footer button first, then the given sub-button in the popup it opens.
        menu(list, "办公", button);
        Intent picker = next(app);
        assertEquals(SelectLocationActivity.class.getName(), picker.getComponent().getClassName());
        Activity select = StartApp.start(picker);
        // The position is reported only after the picker has started, so the picker is there to
        // receive it.
        fix(39.99, 116.48);
        select.findViewById(R.id.btn_send).performClick();
        StartApp.idle();
        // The picker's intent is returned so that callers can check its extras.
        return picker;
    }

    @Test
    public void selectedLocationIsSentAndShownOnTheMap() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        pick(list, "选择位置");

        // The question's input is itself a JSON string, so it is parsed a second time to reach the
        // sent fields.
        JsonObject sent = JsonParser.parseString(lastQuestion().get("input").getAsString()).getAsJsonObject();
        assertEquals("location_select", lastQuestion().get("event_type").getAsString());
        assertEquals("visit", sent.get("eventKey").getAsString());
        String place = sent.get("label").getAsString();
        // The label comes from reverse geocoding 39.99,116.48 and must begin with the expected
        // address prefix.
        assertTrue(place, place.startsWith("北京市北京市朝阳区望京街"));
        assertTrue(screen(list), screen(list).contains(place));
        // The answer that the server recorded for this question must also show in the list.
        assertTrue(screen(list).contains(lastQuestion().get("answer").getAsString()));

        // The map image inside the sent place's own row is tapped, not any image on the screen.
        row(list.getWindow().getDecorView(), place).findViewById(R.id.location_img).performClick();
        StartApp.idle();
        Intent map = next(app);
        assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("locations"), map.getStringExtra("locations").contains(place));
    }

    @Test
    public void autoLocationSendsWhereTheDeviceIs() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");

        Intent picker = pick(list, "自动定位");

        // The auto-locate button starts the picker with type 1; the revise button below uses type
        // 2.
        assertEquals(1, picker.getIntExtra("type", -1));
        JsonObject sent = JsonParser.parseString(lastQuestion().get("input").getAsString()).getAsJsonObject();
        assertEquals("location_auto_select", lastQuestion().get("event_type").getAsString());
        // A tolerance of 0.02 degrees allows the sent point to differ a little from the reported
        // 39.99,116.48.
        assertEquals(39.99, sent.get("latitude").getAsDouble(), 0.02);
        assertEquals(116.48, sent.get("longitude").getAsDouble(), 0.02);
    }

    @Test
    @Config(qualifiers = "h1000dp") // a tall screen that shows the whole list
    public void reviseLocationListsThePlacesWithinTheButtonsRadius() throws Exception {
        Activity list = openChannel(app, home(app), "人事服务");
        menu(list, "办公", "校正位置");
        Intent picker = next(app);
        assertEquals(2, picker.getIntExtra("type", -1));
        // The radius extra, 500, decides which places the picker lists.
        assertEquals(500, picker.getIntExtra("radius", -1));
        Activity select = StartApp.start(picker);
        fix(39.99, 116.48);

        // where the device is, then the map server's places within 500 m of it
        String shown = StartApp.texts(select.findViewById(R.id.recycler_view_poi_list)).toString();
        // Each of the three places within the radius must be listed.
        for (String place : new String[]{"望京SOHO", "望京地铁站", "望京街小馆"}) {
            assertTrue(shown, shown.contains(place));
        }
        assertFalse(shown, shown.contains("望京凯悦酒店")); // 580 m away
        // Tapping the row selects that place before sending, so the place's label and point are
        // sent.
        row(select.getWindow().getDecorView(), "望京街小馆").performClick();
        select.findViewById(R.id.btn_send).performClick();
        StartApp.idle();

        JsonObject sent = JsonParser.parseString(lastQuestion().get("input").getAsString()).getAsJsonObject();
        // The revise button's event key is sent together with the chosen place.
        assertEquals("revise", sent.get("eventKey").getAsString());
        assertEquals("望京街小馆", sent.get("label").getAsString());
        assertEquals(39.996, sent.get("latitude").getAsDouble(), 0.0001); // the place's point, not the device's
    }
}
