/*
 * Drives the legacy android.hardware.Camera API through one shared instance that opens a camera,
 * configures and starts a preview, captures a JPEG, and hands back the saved file path. Calls are
 * meant to run as initCamera, startPreview, takePicture and then releaseCamera, and each step
 * checks the camera and previewing fields set by the step before it. initCamera also starts a
 * sensor listener whose bucketed angle, kept in deviceOrientation, later rotates the captured
 * bitmap. Size choice, file paths, saving and adding to the gallery go through the PhotoHelper
 * singleton.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager3 implements Camera.PreviewCallback {
    /**
     * Created lazily by getInstance, which is synchronized so that two threads making the first
     * call get the same object.
     */
    private static CameraManager3 instance;
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * Read once when the camera opens. startPreview changes this same object, and
     * setDisplayOrientation is the only place that writes it back to the camera.
     */
    private Camera.Parameters parameters;
    /**
     * Becomes true only after setPreviewDisplay and startPreview both succeed. It is cleared when
     * a picture arrives or on release, and it gates both startPreview (no second start) and
     * takePicture.
     */
    private boolean previewing = false;
    private int cameraId;
    /**
     * The degrees passed to setRotation for captured images. For a front camera this is the value
     * before the mirror compensation that setDisplayOrientation applies to the preview.
     */
    private int displayRotation;
    /**
     * The last sensor angle bucketed to 0, 90, 180 or 270. The listener writes it and the picture
     * callback reads it, and it stays 0 until a reading arrives.
     */
    private int deviceOrientation = 0;
    private OrientationEventListener orientationListener;

    public static synchronized CameraManager3 getInstance() {
        if (instance == null) instance = new CameraManager3();
        return instance;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
    }

    public interface CameraCallback {
        void onResult(boolean opened);
    }

    /**
     * The callback runs synchronously with the open result, before the orientation listener
     * exists. Each call disables the previous listener, then creates and enables a new one.
     */
    public void initCamera(Context context, int id, CameraCallback cb) {
        cameraId = id;
        // The open result is reported before the listener is built, so the listener is set up even
        // when opening failed.
        cb.onResult(openCamera(id));
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles from 45 to 315 are split into three bands. Everything else, including 0
                // to 44, 316 to 359 and the unknown value -1, maps to 0. For example, 100 gives
                // 90, 200 gives 180 and 300 gives 270.
                if (orientation <= 315 && orientation >= 45) {
                    if (orientation >= 45 && orientation <= 135) {
                        deviceOrientation = 90;
                    } else if (orientation > 135 && orientation < 225) {
                        deviceOrientation = 180;
                    } else if (orientation >= 225 && orientation <= 315) {
                        deviceOrientation = 270;
                    }
                } else {
                    deviceOrientation = 0;
                }
                Log.d("CameraRotate", "onOrientationChanged: " + deviceOrientation);
            }
        };
        // Without an orientation sensor the listener stays off, and deviceOrientation keeps its
        // last value, which starts at 0.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }


    /**
     * Any exception from Camera.open or getParameters, such as a bad id or a camera already in
     * use, is reported as false. In that case the camera field keeps whatever it held before.
     */
    private boolean openCamera(int id) {
        try {
            camera = Camera.open(id);
            parameters = camera.getParameters();
            // Only the cached parameters change here; the camera receives them later, when
            // setDisplayOrientation calls setParameters.
            parameters.setPictureFormat(ImageFormat.JPEG);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * Picture and preview sizes are both matched to the screen's long-to-short ratio, and
     * continuous-picture focus is used when the camera supports it. The orientation step then
     * pushes every parameter change before the surface is attached. While a preview is already
     * running, a call does nothing.
     */
    public void startPreview(SurfaceHolder surfaceHolder, int deviceRotation, int screenWidth, int screenHeight) {
        if (!previewing && camera != null) {
            // At least one supported size needs both sides of 600 or more, because findOptimalSize
            // returns null otherwise and its width is read directly here.
            Camera.Size pictureSize = PhotoHelper.getInstance().findOptimalSize(parameters.getSupportedPictureSizes(), calculateAspectRatio(screenWidth, screenHeight));
            parameters.setPictureSize(pictureSize.width, pictureSize.height);

            previewSize = PhotoHelper.getInstance().findOptimalSize(parameters.getSupportedPreviewSizes(), calculateAspectRatio(screenWidth, screenHeight));
            parameters.setPreviewSize(previewSize.width, previewSize.height);

            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // This must come after the size and focus changes, since it is the step that calls
            // setParameters.
            setDisplayOrientation(deviceRotation, parameters);
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                previewing = true;
            } catch (IOException e) {
                previewing = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Works only while previewing. The JPEG is decoded, rotated, mirrored for a front camera,
     * saved under a new path and added to the gallery, and then the path is reported. The
     * no-argument onResult signals a failed save or an exception from takePicture.
     */
    public void takePicture(final TakePhotoCallback cb, final Context context) {
        if (previewing && camera != null) {
            try {
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] bytes, Camera camera) {
                        // The legacy camera stops its preview after a capture, so previewing is
                        // cleared and another capture needs startPreview again.
                        previewing = false;
                        final String filePath = PhotoHelper.getInstance().createImagePath();
                        Bitmap bitmap = null;
                        if (bytes.length != 0) {
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                        Matrix matrix = new Matrix();
                        // A phone held upright gives deviceOrientation 0, so the bitmap turns 90
                        // degrees. At 270 it turns (270 + 90) % 360 = 0.
                        matrix.postRotate((deviceOrientation + 90) % 360);
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(cameraId, info);
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            // The flip is added after the rotation, so front-camera shots are
                            // rotated first and then mirrored left to right.
                            matrix.postScale(-1, 1);
                        }
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        if (PhotoHelper.getInstance().saveBitmap(bitmap, filePath)) {
                            PhotoHelper.getInstance().addToGallery(context, filePath);
                            cb.onResult(filePath);
                        } else {
                            cb.onResult();
                        }
                    }
                });
            } catch (Exception e) {
                cb.onResult();
            }
        }
    }

    public void deleteImage(String filePath) {
        PhotoHelper.getInstance().deleteFile(filePath);
    }

    /**
     * Each step checks for null first, so repeated calls are harmless. The preview callback is
     * cleared before stopPreview and release. Resetting previewing lets a later initCamera and
     * startPreview run again.
     */
    public void releaseCamera() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            previewing = false;
            camera = null;
        }
    }

    private float calculateAspectRatio(int screenWidth, int screenHeight) {
        // Always divides the longer side by the shorter, so 1080x1920 and 1920x1080 both give
        // about 1.78, the same form that isCloserAspect compares against.
        return screenWidth > screenHeight ? (float) screenWidth / screenHeight : (float) screenHeight / screenWidth;
    }

    /**
     * Example for a back camera: sensor orientation 90 with ROTATION_0 gives (90 - 0 + 360) % 360
     * = 90 for both the preview and the capture. Example for a front camera: sensor orientation
     * 270 with ROTATION_0 gives a capture rotation of 270 and a preview of (360 - 270) % 360 = 90.
     * An unrecognised rotation value leaves degrees at 0.
     */
    private void setDisplayOrientation(int deviceRotation, Camera.Parameters cameraParams) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (deviceRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayRotation = (info.orientation + degrees) % 360;
            result = (360 - displayRotation) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
            displayRotation = result;
        }

        camera.setDisplayOrientation(result);
        // The capture rotation stored in the parameters uses the unmirrored value.
        cameraParams.setRotation(displayRotation);
        camera.setParameters(cameraParams);
    }

}
