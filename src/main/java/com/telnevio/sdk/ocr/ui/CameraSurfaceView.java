/*
 * Hosts the camera preview surface and ties the shared CameraManager2 to the surface lifecycle.
 * The constructor reads the facing attribute, registers this view as the holder callback and
 * requests a transparent pixel format. Because released starts false, the first surfaceCreated
 * leaves the camera alone. Only a surface created again after surfaceDestroyed reopens the camera
 * with the stored facing and restarts preview at the view's current rotation and size.
 */
package com.telnevio.sdk.ocr.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v7.CameraManager2;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface view whose optional "facing" XML attribute picks the camera. cameraManager.releaseCamera() is called
 * whenever the surface is destroyed, and a surface created after that opens the camera and its preview again.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    private int facing = 0;
    private SurfaceHolder holder;
    private CameraManager2 cameraManager;
    /**
     * False until the first surfaceDestroyed, and set back to false only when openCamera succeeds.
     */
    private boolean released;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            int count = attrs.getAttributeCount();
            // Matches the bare attribute name in any namespace; if it appears more than once the
            // last value wins, and facing stays 0 when it is absent.
            for (int i = 0; i < count; i++) {
                String attr = attrs.getAttributeName(i);
                if ("facing".equals(attr)) {
                    facing = attrs.getAttributeIntValue(i, 0);
                }
            }
        }
        cameraManager = CameraManager2.getInstance();
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
    }

    public int getCamerafacing() {
        return facing;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("OCR SDK", "surfaceCreated");
        // If openCamera fails, released stays true, so the next created surface tries again.
        if (released && cameraManager.openCamera(facing)) {
            released = false;
            cameraManager.startPreview(holder, getDisplay().getRotation(), getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("OCR SDK", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("OCR SDK", "surfaceDestroyed");
        cameraManager.releaseCamera();
        released = true;
    }
}
