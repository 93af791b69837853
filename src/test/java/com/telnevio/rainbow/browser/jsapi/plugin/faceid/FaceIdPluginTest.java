/*
 * Exercises the face and ID-card checks that a page starts through the JS API, using shadow
 * cameras and the activity intents the app records. Each test opens the web app, sends
 * faceIdLiveness, waits for a started screen and builds a FaceRecActivity from that intent. One
 * test backs out and expects a failed answer, then sends faceIdIDCardQuality and reads the card
 * screen's intent. The others wait for the preview to enable the recognise button, then push the
 * screen through background and back, or through a recreate. The shared camera is read by
 * reflection from CameraManager2's singleton.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.faceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.CameraManager2;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.sdk.ocr.ui.FaceRecActivity;
import com.telnevio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FaceIdPluginTest {

    private StubServer server;
    private BrowserHost host;
    /** The page's faceIdLiveness call that faceScreenWithItsPreview made. */
    private String liveness;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        host = new BrowserHost(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent next() {
        // peek only checks that a start is recorded; getNext then removes it, so the following
        // call sees the next screen.
        host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null, "a started screen");
        return shadowOf(host.app).getNextStartedActivity();
    }

    /** The device's cameras (the host's part): a back and a front one that preview at 1280x720. */
    private static void cameras() {
        // Id 0 is the back camera and id 1 the front. Each is opened once only to add the 1280x720
        // preview size to its parameters, then released so a screen can open it later.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            shadowOf(parameters).addSupportedPreviewSize(1280, 720);
            camera.setParameters(parameters);
            camera.release();
        }
    }

    @Test
    public void pageStartsTheFaceAndCardChecksAndHearsACancel() throws Exception {
        cameras();
        host.openWebApp("helios");

        String liveness = host.send("faceIdLiveness", new JSONObject().put("bizInfo", "checkin").put("afrUrl", server.baseUrl()));
        Intent face = next();
        // setup() takes the screen through create, start, post-create, resume and visible on the
        // intent the page caused.
        ActivityController<FaceRecActivity> screen = Robolectric.buildActivity(FaceRecActivity.class, face).setup();
        // Leaving by the back button; the test expects the page's liveness call to end as a
        // failure with status 10.
        screen.get().findViewById(R.id.image_view_back).performClick();
        screen.destroy();
        // The liveness answer is read only after the screen is destroyed.
        Answer cancelled = host.answer(liveness);
        // Sent after the face screen is gone and its intent taken, so the next started intent is
        // the card screen's.
        host.send("faceIdIDCardQuality", new JSONObject().put("bizInfo", "checkin").put("ocrUrl", server.baseUrl()).put("ocrMode", 1));
        Intent card = next();

        assertEquals(5, face.getIntExtra("event_type", 0));
        assertEquals(server.baseUrl(), face.getStringExtra("url"));
        assertEquals("checkin", face.getStringExtra("biz_info"));
        assertFalse(cancelled.ok);
        assertEquals(10, cancelled.status());
        assertEquals(1, card.getIntExtra("type", 0));
        assertEquals(server.baseUrl(), card.getStringExtra("url"));
    }

    /** The camera that the screens share (CameraManager2 keeps it to itself). */
    private static Camera openedCamera() throws Exception {
        // The field is private, so reflection with setAccessible reads it; renaming it breaks this
        // with NoSuchFieldException.
        Field camera = CameraManager2.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(CameraManager2.getInstance());
    }

    private ActivityController<FaceRecActivity> faceScreenWithItsPreview() throws Exception {
        cameras();
        host.openWebApp("helios");
        liveness = host.send("faceIdLiveness", new JSONObject().put("bizInfo", "checkin").put("afrUrl", server.baseUrl()));
        ActivityController<FaceRecActivity> screen = Robolectric.buildActivity(FaceRecActivity.class, next()).setup();
        // Waits on the recognise button's enabled state, which the wait's label ties to the camera
        // preview, so tests start with a running preview.
        host.waitFor(() -> screen.get().findViewById(R.id.button_recognize).isEnabled(), "the camera preview");
        return screen;
    }

    @Test
    public void faceScreenBackFromTheBackgroundPreviewsAgain() throws Exception {
        ActivityController<FaceRecActivity> screen = faceScreenWithItsPreview();
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) screen.get().findViewById(R.id.camera_view)).getFakeSurfaceHolder();

        // The surface callbacks are called by hand around the lifecycle steps, as a surface that
        // goes away in the background and comes back on return.
        screen.pause().stop();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceDestroyed(surface);
        }
        screen.restart().start().resume();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }

        // A camera that was never reopened is null and fails this check, as a stopped preview
        // does.
        Camera camera = openedCamera();
        assertTrue(camera != null && shadowOf(camera).isPreviewing());
    }

    @Test
    public void faceScreenTurnedTellsThePageNothingUntilTheUserActs() throws Exception {
        ActivityController<FaceRecActivity> screen = faceScreenWithItsPreview();

        // recreate destroys the screen and builds a new one from the same intent; pump then runs
        // what that left queued.
        screen.recreate();
        host.pump();

        // Looks for any evaluated script that passes the quoted liveness call id followed by a
        // comma, the shape of a callback to that call; none may exist.
        assertTrue(host.evaluated.stream().noneMatch(js -> js.contains(JSONObject.quote(liveness) + ", ")));
    }
}
