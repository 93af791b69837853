/*
 * Checks that the glasses' camera, used as the video source of a call, never connects when none of
 * the glasses' platform services can be bound. setUp starts a fresh process and marks each listed
 * service class name as an unbindable action on the shadow application, so any bind for those
 * actions fails. The test then drives the camera through checkDevice and open and lets queued work
 * run. Finally it inspects three things: the first service start the app recorded, the manager's
 * initialised flag and the flag written by the device listener.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v7.Glass3Manager;
import android.support.v7.ta;
import android.view.Surface;

import com.selvovel.glass3.sdk.camera.UvcCameraService;
import com.selvovel.glass3.sdk.hid.KeyEventService;
import com.selvovel.glass3.sdk.hid.LightService;
import com.selvovel.glass3.sdk.hid.SensorService;
import com.selvovel.glass3.sdk.lcd.LcdService;
import com.telnevio.rainbow.start.StartApp;
import com.valvirex.sdk.otf.SelvoVelCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/** The glass3 camera as the video source of a call: its services belong to the glasses, which this phone does not have. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Glass3Test {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // the glasses' services (their app store package) are not on this phone
        for (Class<?> service : new Class<?>[]{ta.class, LcdService.class, SensorService.class, LightService.class,
                KeyEventService.class, UvcCameraService.class}) {
            // Robolectric makes a bindService call whose intent action equals this name return
            // false instead of connecting, so none of the six services ever reaches the camera
            // code.
            shadowOf(app).declareActionUnbindable(service.getName());
        }
    }

    @Test
    public void withoutTheGlassesTheCameraNeverConnects() throws Exception {
        // Holder that the anonymous listener can write to; it stays false unless onConnect is
        // called at some point.
        final AtomicBoolean connected = new AtomicBoolean();
        SelvoVelCamera camera = new SelvoVelCamera(app, new SelvoVelCamera.SelvoVelDeviceListener() {
            @Override
            public void onConnect() {
                connected.set(true);
            }
        });

        camera.checkDevice();
        camera.open(1280, 720, new Surface(new SurfaceTexture(0)));
        // Called before the checks so that work which checkDevice and open left queued gets its
        // chance to reach onConnect.
        StartApp.idle();

        // the glass platform service is asked for, but nothing answers: no camera, no device
        Intent platform = shadowOf(app).getNextStartedService();
        assertEquals("com.selvovel.glass3.appstore", platform.getPackage());
        assertEquals(ta.class.getName(), platform.getAction());
        assertFalse(Glass3Manager.getInstance().isInitialized());
        assertFalse(connected.get());
    }
}
