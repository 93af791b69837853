package com.valvirex.module.call.camera;

import android.content.Context;
import android.hardware.Camera;
import android.log.L;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.valvirex.sdk.otf.NemoSDK;

/**
 * Controls the camera and, on orientation changes, sends the display and
 * video degrees to the camera controller.
 */
public class CameraHelper extends OrientationEventListener {
    private static final String TAG = "CameraHelper";
    /**
     * Starts at -1, which no rotation maps to, so the first needNotification call always reports a
     * change.
     */
    private int lastOrientation = -1;
    private CameraController controller;
    private Context context;
    public CameraHelper(Context context) {
        super(context);
        controller = new CameraController(context);
        this.context = context;
    }

    public void openCamera(int cameraId) {
        if (cameraId == NemoSDK.defaultCameraId()) {
            controller.open(cameraId);
        } else {
            controller.open(cameraId);
        }
        L.i(TAG, "open called");
        controller.start();
        enable();
        sendOrientationEvent();
    }

    /**
     * Prefers the front camera; with neither facing present, nothing is opened.
     */
    public void openDefaultCamera() {
        if (hasFrontCamera()) {
            L.i(TAG, "isFrontCamera. cameraId7===0");
            openCamera(0);
        } else if (hasBackCamera()) {
            L.i(TAG, "isFrontCamera. cameraId7===1");
            openCamera(1);
        }
    }

    /**
     * Checks if a camera exists.
     *
     * @param cameraID The ID of the camera to look for. Available Values:
     *                 Camera.CameraInfo.CAMERA_FACING_BACK or
     *                 CAMERA_FACING_FRONT
     * @return true if camera exists.
     */
    private static boolean hasCamera(int cameraID) {
        // Matches on facing, not on index; with zero cameras this returns false.
        boolean hasCameraID = false;
        int camNum = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < camNum; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraID == info.facing) {
                hasCameraID = true;
                break;
            }
        }
        return hasCameraID;
    }

    /**
     * Checks if the device has a back-facing camera.
     *
     * @return true if a back-facing camera was found
     */
    public static boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Checks if the device has a front-facing camera.
     *
     * @return true if a front-facing camera was found
     */
    public static boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void close() {
        L.i(TAG, "close called");
        controller.stop();
        disable();
    }

    public void muteCamera() {
        L.i(TAG, "mute camera called");
        controller.mute();
    }

    public void unmuteCamera() {
        L.i(TAG, "unmute camera called");
        controller.unmute();
    }

    public void destroy() {
        L.i(TAG, "destroy called");
        controller.release();
        controller.stop();
    }

    public void switchCamera(int cameraID) {
        L.i(TAG, "switchCamera called");
        controller.switchCamera(cameraID);
    }

    /**
     * Re-enables orientation callbacks and pushes the current degrees at once, without waiting for
     * a rotation.
     */
    public void resume() {
        controller.start();
        super.enable();
        sendOrientationEvent();
    }

    public void pause() {
        controller.stop();
        super.disable();
    }

    public void requestVideoStream(String localSourceId, int localWidth, int localHeight, float frameRate) {
        // intValue truncates toward zero, e.g. 29.97 becomes 29.
        int localFrameRate = Float.valueOf(frameRate).intValue();
        L.i(TAG, "requestVideoStream called, localSourceId=" + localSourceId + ",localWidth=" + localWidth + ",localHeight=" + localHeight +
            ",localFrameRate=" + localFrameRate);
        controller.requestVideoStream(localSourceId, localWidth, localHeight, localFrameRate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // We keep the last known orientation. So if the user first orient
        // the camera then point the camera to floor or sky, we still have
        // the correct orientation.
        L.i(TAG, "onOrientationChanged called, orientation=" + orientation);
        // Reported when the device lies flat; skipping it keeps the last known orientation.
        if (orientation == ORIENTATION_UNKNOWN) return;
        // Reacts only when auto-rotate is on; a missing setting reads as 0, meaning off.
        if (1 == Settings.System.getInt(context.getContentResolver(),
            Settings.System.ACCELEROMETER_ROTATION, 0)) {
            // 在设置里打开了自动旋转才做响应
            if (needNotification()) {
                sendOrientationEvent();
            }
        }
    }

    private boolean needNotification() {
        L.i(TAG, "needNotification called");
        // Compares display rotation, not the sensor angle, so small tilts that leave the rotation
        // unchanged send nothing.
        int orientation = getDisplayRotation(context);
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            return true;
        }
        return false;

    }

    /**
     * 计算设备的方向
     */
    protected int getDisplayRotation(Context context) {
        int rotation = ((WindowManager)
            context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
            .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                // Unexpected rotation values are treated as 0.
                return 0;
        }

    }

    /**
     * Returns the angle that camera image for preview should be rotated for display.
     * For front camera, the rotation angle is reversed for mirror preview. The angle
     * is with respect to the current orientation of the display's default orientation.
     */

    protected int getDisplayDegree(Context context, int cameraId) {
        // If getCameraInfo throws, info keeps its default fields, so facing and orientation are
        // both 0.
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        int result;
        int rotation = getDisplayRotation(context);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: front camera at 270 with display rotation 90 gives (270 + 90) % 360 = 0,
            // then (360 - 0) % 360 = 0.
            result = (info.orientation + rotation) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            // Adding 360 keeps the result non-negative, since Java's % takes the sign of the
            // dividend; e.g. 90 - 270 + 360 = 180.
            result = (info.orientation - rotation + 360) % 360;
        }
        return result;
    }

    protected int getVideoDegree(Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(controller.getCameraId(), info);
        } catch (RuntimeException e) {
            e.printStackTrace();
            L.e("Get camera info error.", e);
        }
        int result;
        int rotation = getDisplayRotation(context);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // No mirror compensation here, unlike the display degree; e.g. front at 270, rotation
            // 90 gives 0.
            result = (rotation + info.orientation) % 360;
        } else { // back-facing
            // Example: back camera at 90 with rotation 270 gives (-270 + 360 + 90) % 360 = 180.
            result = (-rotation + 360 + info.orientation) % 360;
        }
        return result;
    }

    /**
     * Called directly from openCamera and resume, so it bypasses needNotification and leaves
     * lastOrientation unchanged.
     */
    public void sendOrientationEvent() {
        final int displayDegree = getDisplayDegree(context, controller.getCameraId());
        final int videoDegree = getVideoDegree(context);
        L.i(String.format("CameraOrientationListener send orientation event, displayDegree:%d, videoDegree:%d", displayDegree, videoDegree));
        controller.sendOrientation(displayDegree, videoDegree);
    }
}
