package com.valvirex.module.call.camera;

import android.content.Context;
import android.hardware.Camera;

/**
 * Stand-in for the XYLink SDK's camera controller, which feeds the local camera into the call's
 * media engine. There is no media engine in this stand-in, so no camera is opened; it keeps the
 * state CameraHelper drives (which camera, started, muted, orientation, requested stream).
 */
public class CameraController {

    private final Context context;
    private int cameraId = -1;
    private boolean started;
    private boolean muted;
    private int displayDegree;
    private int videoDegree;
    private String sourceId;

    public CameraController(Context context) {
        this.context = context;
    }

    /** Ids outside the device's cameras are ignored. */
    public void open(int cameraId) {
        if (cameraId >= 0 && cameraId < Camera.getNumberOfCameras()) {
            this.cameraId = cameraId;
        }
    }

    public void start() {
        started = cameraId >= 0;
    }

    public void stop() {
        started = false;
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public void release() {
        started = false;
        cameraId = -1;
        sourceId = null;
    }

    public void switchCamera(int cameraId) {
        open(cameraId);
    }

    public void requestVideoStream(String sourceId, int width, int height, int frameRate) {
        this.sourceId = sourceId;
    }

    /** The open camera, or 0 (the first camera) before one is opened. */
    public int getCameraId() {
        return cameraId >= 0 ? cameraId : 0;
    }

    public void sendOrientation(int displayDegree, int videoDegree) {
        this.displayDegree = displayDegree;
        this.videoDegree = videoDegree;
    }
}
