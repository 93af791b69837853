/*
 * openCamera picks the JPEG and preview sizes, creates the ImageReader, sets the view transform
 * and asks the system to open the device. deviceCallback then stores the device, and startPreview
 * builds one session over the preview surface and the reader surface. takePicture sends a single
 * still request into that session, and imageListener turns the next JPEG into a file and answers
 * the pending TakePhotoCallback. Camera callbacks and image delivery are given backgroundHandler,
 * so startBackgroundThread must run before openCamera. closeCamera releases the session, the
 * device and the reader.
 */
package android.support.v7;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Camera capture through the camera2 API (Android 5.0 and up) for the image picker's camera
 * screen: preview on the screen's TextureView, still pictures as JPEG files (front camera shots
 * mirrored), saved through PhotoHelper. Camera work runs on a background thread that the screen
 * starts in onResume and stops in onPause.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Manager {

    private static final String TAG = "Camera2Manager";

    /**
     * One instance serves the whole app, so its fields describe the camera opened last.
     */
    private static Camera2Manager instance;

    private Activity activity;
    private String cameraId;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder previewRequestBuilder;
    private ImageReader imageReader;
    private Size previewSize;
    /**
     * Read in openCamera; 0 when the camera does not report it.
     */
    private int sensorOrientation;
    private int rotation;
    /**
     * Kept from openCamera, because configureTransform and startPreview run later and need the
     * view.
     */
    private PreviewCallback previewCallback;
    /**
     * Set by takePicture and cleared when an image arrives or the capture fails, so at most one
     * picture waits for an answer.
     */
    private TakePhotoCallback photoCallback;

    private HandlerThread backgroundThread;
    private Handler backgroundHandler;

    /**
     * The screen's side of the preview: the view that shows it and the size chosen for it.
     */
    public interface PreviewCallback {
        TextureView getTextureView();

        void onPreviewSizeChosen(Size previewSize);
    }

    public static synchronized Camera2Manager getInstance() {
        if (instance == null) {
            instance = new Camera2Manager();
        }
        return instance;
    }

    private Camera2Manager() {
    }

    public boolean hasMultipleCameras(Activity activity) {
        try {
            // More than one id means the user can switch cameras; an access error reports false.
            return getCameraManager(activity).getCameraIdList().length > 1;
        } catch (CameraAccessException e) {
            Log.e(TAG, "camera list", e);
            return false;
        }
    }

    public void startBackgroundThread() {
        // Calling this again while the thread runs keeps the existing thread.
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("Camera2Background");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    public void stopBackgroundThread() {
        if (backgroundThread != null) {
            // quitSafely lets queued messages finish and join waits for the thread to end. Both
            // fields are then cleared, so the next start builds a new thread.
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, "background thread", e);
            }
            backgroundThread = null;
            backgroundHandler = null;
        }
    }

    /**
     * Opens the camera with the given id and starts the preview on the callback's TextureView,
     * which is width x height pixels.
     */
    public void openCamera(Activity activity, String cameraId, int width, int height, PreviewCallback callback) {
        this.activity = activity;
        this.cameraId = cameraId;
        this.previewCallback = callback;
        CameraManager manager = getCameraManager(activity);
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            sensorOrientation = orientation == null ? 0 : orientation;
            if (map == null) {
                Log.e(TAG, "camera " + cameraId + " has no stream configuration");
                return;
            }
            // The largest JPEG size by area sets both the reader's size and the aspect ratio the
            // preview must match; for example, 4000x3000 gives a 4:3 preview.
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new AreaComparator());
            // The reader can hold two images at once. It is created before the device opens
            // because startPreview adds its surface to the session.
            imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);

            // The sensor is landscape; the preview size is picked for the view turned to match.
            boolean swapped = sensorOrientation == 90 || sensorOrientation == 270;
            int viewWidth = swapped ? height : width;
            int viewHeight = swapped ? width : height;
            // Example: a portrait view of 1080x1440 on a sensor at 90 degrees is searched as
            // 1440x1080. With a 4000x3000 picture size, an offered 1440x1080 qualifies, since
            // 1080*4000 equals 1440*3000.
            previewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), viewWidth, viewHeight, largest);
            // The screen is told the chosen size before the transform is computed from it; the
            // transform uses the view size as given, not swapped.
            callback.onPreviewSizeChosen(previewSize);
            configureTransform(width, height);
            // Opening is asynchronous; the preview starts only in deviceCallback.onOpened.
            manager.openCamera(cameraId, deviceCallback, backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "open camera " + cameraId, e);
        }
    }

    public void closeCamera() {
        // Each resource is closed and then cleared, so a second call does nothing and a later
        // takePicture reports failure at once.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * Turns and scales the preview so it stands upright in a width x height view.
     */
    public void configureTransform(int width, int height) {
        // Until openCamera has chosen a preview size there is nothing to fit, so the call does
        // nothing.
        if (activity == null || previewSize == null || previewCallback == null) {
            return;
        }
        TextureView textureView = previewCallback.getTextureView();
        int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, width, height);
        // Width and height are swapped so that the buffer rectangle matches the sensor output
        // turned by 90 degrees.
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger of the two ratios makes the preview cover the whole view; for example, a
            // 1920x1080 view with a 1280x720 preview scales by max(1080/720, 1920/1280) = 1.5.
            float scale = Math.max((float) height / previewSize.getHeight(), (float) width / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // Surface.ROTATION_90 is 1 and ROTATION_270 is 3, so this turns the preview by -90 or
            // +90 degrees.
            matrix.postRotate(90 * (displayRotation - 2), centerX, centerY);
        } else if (displayRotation == Surface.ROTATION_180) {
            // Upside down, only a half turn is needed; at ROTATION_0 the matrix stays the
            // identity.
            matrix.postRotate(180, centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    /**
     * Device orientation in degrees (0, 90, 180, 270) at the time of the next picture.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Takes a still picture; the callback gets its path, or onResult() if it fails or no preview
     * is running.
     */
    public void takePicture(TakePhotoCallback callback) {
        // Without an open device, a configured session and a reader there is nothing to capture
        // into, so the callback is told of failure at once.
        if (cameraDevice == null || captureSession == null || imageReader == null) {
            callback.onResult();
            return;
        }
        // Stored before the capture so that imageListener can find it when the JPEG arrives.
        this.photoCallback = callback;
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // The still request targets only the reader, so the preview surface gets no frame from
            // it.
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation());
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "capture", e);
            // Cleared so that an image arriving later is dropped instead of answering a callback
            // already told of failure.
            photoCallback = null;
            callback.onResult();
        }
    }

    public void deleteImage(String filePath) {
        PhotoHelper.getInstance().deleteFile(filePath);
    }

    /**
     * Example: a back sensor at 90 with the device at 90 gives (90+90)%360 = 180; a front sensor
     * at 270 with the device at 90 gives (270-90+360)%360 = 180. Adding 360 keeps the result
     * non-negative.
     */
    private int jpegOrientation() {
        boolean front = isFrontCamera();
        // The device turns one way; the front sensor, seen mirrored, the other.
        return front ? (sensorOrientation - rotation + 360) % 360 : (sensorOrientation + rotation) % 360;
    }

    private boolean isFrontCamera() {
        try {
            // Looked up again on each call; an access error makes the camera count as back-facing.
            Integer facing = getCameraManager(activity).getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
        } catch (CameraAccessException e) {
            return false;
        }
    }

    private CameraManager getCameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * On disconnect or error the device is closed and cleared, so a later takePicture reports
     * failure at once.
     */
    private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(TAG, "camera error " + error);
            camera.close();
            cameraDevice = null;
        }
    };

    private void startPreview() {
        try {
            SurfaceTexture texture = previewCallback.getTextureView().getSurfaceTexture();
            // The texture buffer takes the chosen preview size, the size that configureTransform
            // scales from.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);
            // Both surfaces go into one session, so stills can be taken without reconfiguring the
            // preview.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // The device may have been closed while the session was being set up;
                            // the session is then left unused.
                            if (cameraDevice == null) {
                                return;
                            }
                            captureSession = session;
                            try {
                                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                // The repeating request keeps frames flowing to the preview until
                                // the session is closed.
                                captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
                            } catch (CameraAccessException | IllegalStateException e) {
                                Log.e(TAG, "preview", e);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Log.e(TAG, "preview session failed");
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException | NullPointerException e) {
            // The NullPointerException branch covers a TextureView whose surface texture is not
            // yet available, which getSurfaceTexture reports as null, and a device or reader that
            // has already been cleared.
            Log.e(TAG, "preview", e);
        }
    }

    private final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // The pending callback is taken and cleared first, so each capture answers once;
            // frames that arrive with no request waiting are closed and ignored.
            final TakePhotoCallback callback = photoCallback;
            photoCallback = null;
            Image image = reader.acquireNextImage();
            if (callback == null || image == null) {
                if (image != null) {
                    image.close();
                }
                return;
            }
            final String filePath = PhotoHelper.getInstance().createImagePath();
            // PhotoHelper chooses the file path and writes the image; a false result reports
            // failure with no path.
            if (!PhotoHelper.getInstance().saveImage(image, filePath)) {
                callback.onResult();
                return;
            }
            if (!isFrontCamera()) {
                // Back camera pictures are added to the gallery under the saved path; mirrored
                // front camera pictures are not added here.
                PhotoHelper.getInstance().addToGallery(activity, filePath);
                callback.onResult(filePath);
                return;
            }
            // A front camera shot is stored as the user saw it in the preview: mirrored.
            PhotoHelper.getInstance().loadMirroredImage(activity, filePath, new PhotoHelper.OnPathCallback() {
                @Override
                public void onPathReady(String path) {
                    // The unmirrored file is deleted whether or not mirroring worked; a null path
                    // means mirroring failed.
                    PhotoHelper.getInstance().deleteFile(filePath);
                    if (path == null) {
                        callback.onResult();
                    } else {
                        callback.onResult(path);
                    }
                }
            });
        }
    };

    /**
     * The smallest output at least as large as the view with the picture's aspect ratio; failing
     * that, the largest one below it; failing that, the first offered.
     */
    private static Size choosePreviewSize(Size[] choices, int viewWidth, int viewHeight, Size aspectRatio) {
        Size bigEnough = null;
        Size tooSmall = null;
        AreaComparator comparator = new AreaComparator();
        for (Size option : choices) {
            // Cross-multiplying compares aspect ratios without division. For example, 1920x1080
            // against 4000x3000 gives 1080*4000 = 4,320,000 against 1920*3000 = 5,760,000, so that
            // size is skipped.
            if (option.getHeight() * aspectRatio.getWidth() != option.getWidth() * aspectRatio.getHeight()) {
                continue;
            }
            if (option.getWidth() >= viewWidth && option.getHeight() >= viewHeight) {
                if (bigEnough == null || comparator.compare(option, bigEnough) < 0) {
                    bigEnough = option;
                }
            } else if (tooSmall == null || comparator.compare(option, tooSmall) > 0) {
                tooSmall = option;
            }
        }
        if (bigEnough != null) {
            return bigEnough;
        }
        // choices[0] is returned when no offered size has the picture's aspect ratio.
        return tooSmall != null ? tooSmall : choices[0];
    }

    private static class AreaComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            // Areas are multiplied as long so that a large size cannot overflow int, and signum
            // turns the difference into -1, 0 or 1.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }
}
