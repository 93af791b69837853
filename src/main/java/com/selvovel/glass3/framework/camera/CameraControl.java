/*
 * Camera operations implemented by CameraClient: connecting, starting and stopping preview,
 * attaching surfaces, receiving frames and sizing the preview.
 */
package com.selvovel.glass3.framework.camera;

import android.view.Surface;

public interface CameraControl {

    void connect(CameraStateListener stateListener);

    boolean isConnected();

    void startPreview();

    void stopPreview();



    void addSurface(Surface surface, boolean isRecordable);

    void removeSurface(Surface surface);

    void setFrameCallback(FrameListener frameListener, PixelFormat pixelFormat);


    void setPreviewSize(int width,int height);
}
