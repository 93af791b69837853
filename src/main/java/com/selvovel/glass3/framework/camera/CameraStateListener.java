/*
 * Receives CameraClient connection events, which are delivered on the main thread.
 */
package com.selvovel.glass3.framework.camera;

public interface CameraStateListener {
    void onCameraConnected();

    void onCameraDisconnected();

    void onCameraServiceIsOccupied();
}
