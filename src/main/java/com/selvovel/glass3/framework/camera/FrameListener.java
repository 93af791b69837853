/*
 * Receives a copied preview frame from CameraClient's frame callback.
 */
package com.selvovel.glass3.framework.camera;

public interface FrameListener {
    void onFrameAvailable(byte[] frame);
}
