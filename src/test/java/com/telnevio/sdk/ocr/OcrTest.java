/*
 * Runs the OCR actions of the JS API through a page on a bare host activity, steps through the
 * screens each call opens, and checks the answer the page gets and what the stub server stores.
 * Two shadows supply what Robolectric lacks: PhoneCamera turns the pictures a test puts in its
 * scene into preview frames and JPEG photos, and FrameEncoder turns frames into JPEG on the host.
 * Bank cards are drawn as white images carrying a QR code of their number, so qr can read back
 * which scene picture was uploaded. setUp resets the camera's static state and configures camera 0
 * before each test.
 */
package com.telnevio.sdk.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.start.JsPage;
import com.telnevio.rainbow.start.StartApp;
import com.telnevio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/** The OCR actions of the JS API (OcrPlugin) with their screens, against the stand-in OCR service. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {OcrTest.PhoneCamera.class, OcrTest.FrameEncoder.class})
public class OcrTest {

    /**
     * The phone's camera is a device: it sees what the test holds in front of it (scene, one
     * picture after the other, the last one stays) and gives it as preview frames (NV21) and as
     * JPEG photos.
     */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * Static because Robolectric makes one shadow per Camera object, while the test fills the
         * scene before any camera is opened; setUp clears it for each test.
         */
        static final List<BufferedImage> scene = new ArrayList<>();
        /**
         * How many pictures the camera has handed out so far; look uses it as the index into the
         * scene.
         */
        static int seen;
        /** The pictures come round again and again (a face that moves), instead of the last one staying. */
        static boolean cycle;

        /**
         * The real Camera this shadow belongs to, read for the preview size and passed back to the
         * callbacks.
         */
        @RealObject
        private Camera camera;

        /**
         * Takes the next picture and advances seen: with cycle off, index 3 of a two-picture scene
         * gives min(3, 1) = 1, the last picture; with cycle on it gives 3 % 2 = 1, and index 4
         * gives 0 again. An empty scene throws.
         */
        static BufferedImage look() {
            int i = seen++;
            return scene.get(cycle ? i % scene.size() : Math.min(i, scene.size() - 1));
        }

        @Implementation
        protected void setOneShotPreviewCallback(final Camera.PreviewCallback callback) {
            // A null callback delivers nothing and does not use up a scene picture.
            if (callback == null) {
                return;
            }
            // The frame is built at the preview size set in the camera parameters, 1280x720 after
            // setUp, so its length matches that size.
            Camera.Size size = camera.getParameters().getPreviewSize();
            final byte[] frame = nv21(look(), size.width, size.height);
            // The frame is posted to the main looper instead of delivered at once, so it arrives
            // only when the looper is idled, after the call that asked for it has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onPreviewFrame(frame, camera);
                }
            });
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter callback is called if given, the raw callback is ignored and the jpeg
            // callback gets the next scene picture at once, on the calling thread.
            if (shutter != null) {
                shutter.onShutter();
            }
            jpeg.onPictureTaken(jpeg(look()), camera);
        }

        /**
         * Scales the picture to w x h by nearest-neighbour sampling and writes NV21: w*h luma
         * bytes, then w*h/2 bytes of interleaved chroma. For 1280x720 that is 1280*720*3/2 =
         * 1382400 bytes.
         */
        static byte[] nv21(BufferedImage img, int w, int h) {
            byte[] out = new byte[w * h * 3 / 2];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = img.getRGB(x * img.getWidth() / w, y * img.getHeight() / h);
                    // Luma from integer weights 77, 150 and 29 for red, green and blue, which sum
                    // to 256, so the shift by 8 divides by 256; pure white gives (255*256)>>8 =
                    // 255.
                    out[y * w + x] = (byte) (((p >> 16 & 0xff) * 77 + (p >> 8 & 0xff) * 150 + (p & 0xff) * 29) >> 8);
                }
            }
            // Every chroma byte is 128, a colour difference of zero, so the frame is grey-scale.
            for (int i = w * h; i < out.length; i++) {
                out[i] = (byte) 128;
            }
            return out;
        }
    }

    /**
     * Android turns camera frames (NV21) into JPEG in native code, which Robolectric does not
     * have: the host does it (YUV to RGB, then the bitmap's JPEG encoder).
     */
    @Implements(YuvImage.class)
    public static class FrameEncoder {
        /**
         * The real YuvImage whose width, height and NV21 data are converted.
         */
        @RealObject
        private YuvImage yuv;

        /**
         * Only the rectangle is converted; the bitmap is written to the stream as JPEG at the
         * given quality, and its compress result is returned.
         */
        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int w = yuv.getWidth();
            int h = yuv.getHeight();
            byte[] d = yuv.getYuvData();
            int[] pixels = new int[rect.width() * rect.height()];
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    int luma = d[y * w + x] & 0xff;
                    // Offset of this pixel's chroma pair: one pair per 2x2 block, in rows of w
                    // bytes after the w*h luma plane. For x=5, y=3 in a 1280-wide frame it is w*h
                    // + 1*1280 + 2*2.
                    int c = w * h + (y / 2) * w + (x / 2) * 2;
                    // NV21 stores V before U, so V is read first.
                    int v = (d[c] & 0xff) - 128;
                    int u = (d[c + 1] & 0xff) - 128;
                    // YUV to RGB with each channel clamped to 0-255; for the camera's frames
                    // chroma is 128, so u and v are 0 and r, g and b all equal the luma.
                    int r = clamp(luma + 1.402 * v);
                    int g = clamp(luma - 0.344 * u - 0.714 * v);
                    int b = clamp(luma + 1.772 * u);
                    // Opaque ARGB, placed at coordinates relative to the rectangle's top-left
                    // corner.
                    pixels[(y - rect.top) * rect.width() + (x - rect.left)] = 0xff000000 | r << 16 | g << 8 | b;
                }
            }
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        /**
         * Truncates after clamping, so 254.9 becomes 254 and -3 becomes 0.
         */
        private static int clamp(double value) {
            return (int) Math.max(0, Math.min(255, value));
        }
    }

    private Application app;
    private StubServer server;
    private Activity host;
    private JsPage page;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        // The scene, counter and cycle flag are static and survive between tests in one JVM, so
        // each test starts them afresh.
        PhoneCamera.scene.clear();
        PhoneCamera.seen = 0;
        PhoneCamera.cycle = false;
        // a phone with a back camera: 16:9 pictures and previews
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Camera 0 is registered as a back camera with orientation 90 before Camera.open(0) looks
        // it up.
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // Supported preview, picture and focus values are set under raw parameter keys as
        // comma-separated lists; the preview size is then fixed at 1280x720.
        parameters.set("preview-size-values", "1280x720,1920x1080");
        parameters.set("picture-size-values", "1280x720,1920x1080");
        parameters.set("focus-mode-values", "auto,continuous-picture");
        parameters.setPreviewSize(1280, 720);
        camera.setParameters(parameters);
        // The parameters are written back and the camera released, so the screens under test can
        // open camera 0 themselves.
        camera.release();
        // the guidance sounds play for a second each
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // A plain, fully set-up Activity hosts the page; activities it starts for a result are
        // read through its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        page = new JsPage(host);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject answer(String call) throws Exception {
        JSONObject answer = page.answer(call);
        // Fails with a clear message when the page has no answer for the call yet, instead of a
        // null pointer later.
        assertNotNull("the page got no answer", answer);
        return answer;
    }

    /** What the OCR service answered (rtninfo) in a success the page got. */
    private static JSONObject info(JSONObject answer) throws Exception {
        // The whole answer is the assertion message, so a wrong status shows what came back; the
        // service's answer is a JSON string in message.rtninfo and is parsed again.
        assertEquals(answer.toString(), ApiConfig.Status.OK.getCode(), answer.getInt("status"));
        return new JSONObject(answer.getJSONObject("message").getString("rtninfo"));
    }

    private Activity next() throws Exception {
        // Takes the next activity the app started and brings it up, failing if none was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return StartApp.start(next);
    }

    @Test
    public void takenPhotoIsUploaded() throws Exception {
        PhoneCamera.scene.add(card("6222021234567890123"));
        // The returned string identifies the call; answer(call) later reads the reply it got.
        String call = page.call("ocrTakePhoto", "{\"bizInfo\":\"contract-7\",\"uploadUrl\":\"" + server.baseUrl() + "\"}");
        Activity camera = next();

        camera.findViewById(R.id.button_take_photo).performClick();
        StartApp.idle();
        // The photo is confirmed in the dialog shown after the shot.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        JSONObject info = info(answer(call));
        com.google.gson.JsonObject stored = server.store().ocrUploads().get(0);
        assertEquals(stored.get("file_id").getAsString(), info.getString("file_id"));
        assertEquals("contract-7", stored.get("biz_info").getAsString());
        // The uploaded picture still decodes to the card number, so the camera's photo of the
        // scene is what was sent.
        assertEquals("6222021234567890123", qr(stored.get("data").getAsString()));
    }

    @Test
    public void photosTakenInARowAreUploadedTogether() throws Exception {
        // Two cards: the first shot sees 1001 and the second 1002, as look advances one picture
        // per shot.
        PhoneCamera.scene.add(card("1001"));
        PhoneCamera.scene.add(card("1002"));
        String call = page.call("ocrTakePhotos", "{\"bizInfo\":\"claim-3\",\"uploadUrl\":\"" + server.baseUrl() + "\"}");
        Activity camera = next();

        camera.findViewById(R.id.button_take_photo).performClick();
        StartApp.idle();
        camera.findViewById(R.id.button_take_photo).performClick();
        StartApp.idle();
        // Confirming the shots opens a further screen, whose own confirm button ends the call.
        camera.findViewById(R.id.button_confirm).performClick();
        Activity chosen = next();
        chosen.findViewById(R.id.btn_confirm).performClick();

        assertEquals(2, info(answer(call)).getJSONArray("file_ids").length());
        Set<String> uploaded = new HashSet<>();
        for (com.google.gson.JsonObject upload : server.store().ocrUploads()) {
            uploaded.add(qr(upload.get("data").getAsString()));
        }
        // Compared as sets, so the order of the uploads does not matter.
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002")), uploaded);
    }

    @Test
    public void picturesChosenFromTheGalleryAreUploaded() throws Exception {
        // The picture the gallery pick returns: a JPEG of a card written into the cache directory.
        File picture = new File(app.getCacheDir(), "receipt.jpg");
        Files.write(picture.toPath(), jpeg(card("R-2024-0042")));
        String call = page.call("ocrUploadImages", "{\"bizInfo\":\"expense-9\",\"uploadUrl\":\"" + server.baseUrl() + "\"}");
        Activity choose = next();

        ((GridView) choose.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.add_button_container).performClick();
        // The picker's request is answered with a file URI of that picture before the screen's
        // confirm is tapped.
        ShadowActivity.IntentForResult pick = shadowOf(choose).getNextStartedActivityForResult();
        shadowOf(choose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        choose.findViewById(R.id.btn_confirm).performClick();

        assertEquals(1, info(answer(call)).getJSONArray("file_ids").length());
        assertEquals("R-2024-0042", qr(server.store().ocrUploads().get(0).get("data").getAsString()));
    }

    @Test
    public void outOfRangeRateIsRefused() throws Exception {
        // run gives the answer at once; a rate of 1.5 lies outside the range the message states,
        // so no screen may start.
        JSONObject answer = page.run("ocrTakePhoto", "{\"bizInfo\":\"b\",\"uploadUrl\":\"" + server.baseUrl() + "\",\"rate\":1.5}");

        assertEquals("rate 取值范围为0.1~1.0！", answer.getJSONObject("message").getString("msg"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bankCardNumberIsRecognised() throws Exception {
        PhoneCamera.scene.add(card("6222021234567890123"));
        String call = page.call("ocrCardRecognize", "{\"bizInfo\":\"contract-7\",\"ocrUrl\":\"" + server.baseUrl() + "\",\"ocrMode\":2}");
        Activity scanner = next();
        // The scanner's texts must include the bank-card tip.
        assertTrue(StartApp.texts(scanner.getWindow().getDecorView()).contains(scanner.getString(R.string.tip_bank_card)));

        scanner.findViewById(R.id.button_recognize).performClick();

        // The number in the answer must match the one encoded in the card picture held before the
        // camera.
        assertEquals("6222021234567890123", info(answer(call)).getString("card_no"));
    }

    @Test
    public void registeredFaceIsComparedWithALivenessCheck() throws Exception {
        // Registration sees only the open-eyes face.
        PhoneCamera.scene.add(face(true));
        String register = page.call("ocrFaceRegister", "{\"bizInfo\":\"u1001\",\"afrUrl\":\"" + server.baseUrl() + "\"}");
        next().findViewById(R.id.button_recognize).performClick();
        assertEquals(1, info(answer(register)).getInt("register"));

        // the user blinks and opens the mouth in front of the camera
        PhoneCamera.scene.add(face(false));
        // With cycle on, later frames alternate between open and shut eyes instead of staying on
        // the last picture.
        PhoneCamera.cycle = true;
        String compare = page.call("ocrFaceCompare", "{\"bizInfo\":\"u1001\",\"afrUrl\":\"" + server.baseUrl() + "\"}");
        next().findViewById(R.id.button_recognize).performClick();

        assertEquals(1, info(answer(compare)).getInt("verify"));
        assertTrue(server.store().requests().size() > 6);
    }

    @Test
    public void idCardPhotoGoesToTheCardRecogniser() throws Exception {
        // the phone's camera app
        ResolveInfo cameraApp = new ResolveInfo();
        // A camera app that resolves ACTION_IMAGE_CAPTURE is registered so the capture intent has
        // an activity to go to.
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        String call = page.call("idcRecognise", "{\"type\":0}");
        // The host starts the card camera for a result; its request code is kept to hand the
        // result back to the page.
        ShadowActivity.IntentForResult toCamera = shadowOf(host).getNextStartedActivityForResult();
        Activity cardCamera = StartApp.start(toCamera.intent);

        // The card camera asks the camera app to capture into the URI in EXTRA_OUTPUT; the test
        // writes the card JPEG there itself.
        ShadowActivity.IntentForResult capture = shadowOf(cardCamera).getNextStartedActivityForResult();
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg(card("110105199001011234")));
        }
        // The capture result carries no data intent, as the picture is already at the output URI.
        shadowOf(cardCamera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The card camera's result is passed to the page with the request code the host used.
        page.onActivityResult(toCamera.requestCode, shadowOf(cardCamera).getResultCode(), shadowOf(cardCamera).getResultIntent());

        // the cloud recogniser is not here: the page hears why
        JSONObject answer = answer(call);
        // The call ends with an error status whose message names the front side of the ID card.
        assertEquals(ApiConfig.Status.ERROR.getCode(), answer.getInt("status"));
        assertTrue(answer.toString(), answer.getJSONObject("message").getString("msg").contains("front side of the ID card"));
    }

    /** A bank card: white, with its number as a QR code printed on it. */
    static BufferedImage card(String number) throws Exception {
        // An 856x540 card with the 420x420 QR code drawn at (218, 60): centred across, as 218 +
        // 420 + 218 = 856, with 60 px above and below, as 60 + 420 + 60 = 540.
        BufferedImage img = new BufferedImage(856, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 856, 540);
        BitMatrix qr = new QRCodeWriter().encode(number, BarcodeFormat.QR_CODE, 420, 420);
        for (int x = 0; x < qr.getWidth(); x++) {
            for (int y = 0; y < qr.getHeight(); y++) {
                if (qr.get(x, y)) {
                    // An RGB value of 0 paints a black pixel; TYPE_INT_RGB has no alpha.
                    img.setRGB(218 + x, 60 + y, 0);
                }
            }
        }
        g.dispose();
        return img;
    }

    /** A face in front of the camera: eyes open or shut. */
    static BufferedImage face(boolean eyesOpen) {
        // A grey background, a skin-coloured oval for the head, two dark eye ovals and a bar for
        // the mouth.
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(120, 120, 130));
        g.fillRect(0, 0, 640, 480);
        g.setColor(new Color(235, 200, 170));
        g.fillOval(170, 40, 300, 400);
        g.setColor(new Color(30, 20, 20));
        // Eye height 110 when open and 10 when shut, centred on y = 180: open spans 125 to 235,
        // shut 175 to 185.
        int eye = eyesOpen ? 110 : 10;
        g.fillOval(200, 180 - eye / 2, 110, eye);
        g.fillOval(330, 180 - eye / 2, 110, eye);
        g.fillRect(260, 340, 120, 20);
        g.dispose();
        return img;
    }

    /** The text of the QR code in a stored picture (base64), or null. */
    static String qr(String base64) throws Exception {
        // Decodes the base64 text, reads it as an image and scans its pixels for a barcode of any
        // supported format; NotFoundException means none was found and gives null.
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        int w = img.getWidth();
        int h = img.getHeight();
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w))))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    // Encodes as JPEG in memory; any exception from ImageIO is rethrown unchecked, so callers such
    // as the camera shadow need no throws clause.
    static byte[] jpeg(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
