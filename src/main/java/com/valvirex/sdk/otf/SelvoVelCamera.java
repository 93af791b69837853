/*
 * Feeds NV21 frames from a glass camera, reached through Glass3Manager, into
 * NativeDataSourceManager under the local source id and under LocalPreviewID. checkDevice
 * initializes the manager once, passes mDeviceListener to mDeviceManager and calls the caller's
 * onConnect when the state read equals 6; it reruns on every status change the manager reports.
 * open either re-targets an already connected camera directly, or connects with
 * mCameraStatusListener, which attaches the surface and frame callback once the camera reports
 * connected. close, which also runs on a USB disconnect, detaches the surface, stops the preview
 * and unregisters mDeviceListener, so a later checkDevice registers it again.
 */
package com.valvirex.sdk.otf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.log.L;
import android.support.v7.so;
import android.support.v7.sp;
import android.support.v7.sq;
import android.support.v7.Glass3Manager;
import android.util.Log;
import android.view.Surface;

import com.selvovel.glass3.framework.camera.PixelFormat;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.module.call.nativemedia.NativeDataSourceManager;

/**
 * Feeds frames from an SelvoVel glass camera into NativeDataSourceManager. NV21 is requested as
 * the pixel format.
 */
public class SelvoVelCamera {
    private static final String TAG = "SelvoVelCamera";
    private final boolean mDumpFps = false;
    /**
     * Set by open and used to describe every frame handed on, so they must match the preview size
     * the camera delivers.
     */
    private int mHeight;
    private int mWidth;
    private Surface mPreviewSurface;
    private String mLocalSourceId;
    /**
     * Null until open or onCameraConnected fetches it, and set back to null by close.
     */
    private com.selvovel.glass3.framework.camera.CameraControl mCameraClient;
    private WeakReference<Context> mCtx;
    private SelvoVelDeviceListener mSelvoVelDeviceListener;
    /**
     * True while mDeviceListener is registered. The getAndSet in unregisterDevice removes it at
     * most once per registration.
     */
    private AtomicBoolean mRegisterDevice = new AtomicBoolean(false);
    private sq mDeviceManager;
    private com.selvovel.glass3.framework.camera.FrameListener mIFrameCallback = new com.selvovel.glass3.framework.camera.FrameListener() {

        @Override
        public void onFrameAvailable(byte[] frameData) {
            if (mLocalSourceId != null) {
                // An NV21 frame takes width*height*3/2 bytes: 640x480 gives 307200 luma plus
                // 153600 chroma bytes, 460800 in all.
                NativeDataSourceManager.putVideoData(mLocalSourceId, frameData,
                        mWidth * mHeight * 3 / 2, mWidth, mHeight,
                        0, true);
            }
            // The preview copy is sent even before updateSourceID has set a source id.
            NativeDataSourceManager.putVideoData("LocalPreviewID", frameData,
                    mWidth * mHeight * 3 / 2, mWidth, mHeight,
                    0, true);
        }

    };
    private final sp mDeviceListener = new sp() {
        @Override
        public void onBootStart() {
        }

        @Override
        public void onBootSuccess() {
        }

        @Override
        public void onBootFail() {

        }

        @Override
        public void onAttach(UsbDevice device) {
            Log.v(TAG, "OnDeviceConnectListener#onAttach:");
        }

        @Override
        public void onDettach(UsbDevice device) {
        }

        @Override
        public void onConnect(UsbDevice device) {
            L.i( TAG, "OnDeviceConnectListener#onConnect:");
            if (mSelvoVelDeviceListener != null) {
                mSelvoVelDeviceListener.onConnect();
            }
        }

        @Override
        public void onDisconnect(UsbDevice device) {
            L.i( TAG, "OnDeviceConnectListener#onDisconnect:");
            // A USB disconnect runs the full close, which also unregisters this listener.
            SelvoVelCamera.this.close();
        }

        @Override
        public void onCancel(UsbDevice device) {
            Log.v(TAG, "OnDeviceConnectListener#onCancel:");
        }

        @Override
        public void onFail(UsbDevice device, int errorCode) {
            L.i( TAG, "OnDeviceConnectListener#onFail:");
        }
    };
    private long time;
    private int frameFPS;
    private com.selvovel.glass3.framework.camera.CameraStateListener mCameraStatusListener = new com.selvovel.glass3.framework.camera.CameraStateListener() {

        @Override
        public void onCameraConnected() {
            L.i( TAG, "onCameraConnected");
            try {
                // The surface and frame callback chosen in open's not-yet-connected branch are
                // attached only here, once the camera reports connected.
                mCameraClient = Glass3Manager.getInstance().getCameraController();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mCameraClient == null) {
                L.e(TAG, "cameraClient is null");
            } else {
                mCameraClient.addSurface(mPreviewSurface, false);
                mCameraClient.setFrameCallback(mIFrameCallback,
                        PixelFormat.PIXEL_FORMAT_NV21);
            }

        }

        @Override
        public void onCameraDisconnected() {
            L.i( TAG, "onCameraDisconnected");
        }

        @Override
        public void onCameraServiceIsOccupied() {
            L.i( TAG, "onCameraServiceIsOccupied");
        }
    };
    private so mIConnectListener = new so() {

        @Override
        public void onStatusChange(boolean isConnected) {
            L.i( TAG, "onStatusChange isConnected = "
                    + isConnected);
            // Each status change reruns checkDevice, which can register the device listener again
            // after close.
            checkDevice();
        }
    };

    /**
     * @param context
     */
    public SelvoVelCamera(Context context, SelvoVelDeviceListener listener) {
        L.i( TAG, "SelvoVelCamera create");
        mCtx = new WeakReference<Context>(context);
        mSelvoVelDeviceListener = listener;
    }

    public void updateSourceID(String sourceId) {
        mLocalSourceId = sourceId;
    }

    /**
     * check Device hardware
     */
    public void checkDevice() {
        L.i( TAG, "checkDevice");
        // Init and the status listener are set only while the manager reports itself
        // uninitialized.
        if (!Glass3Manager.getInstance().isInitialized()) {
            Glass3Manager.getInstance().init(mCtx.get());
            Glass3Manager.getInstance().setStatusListener(
                    mIConnectListener);
        }
        if (!mRegisterDevice.get()) {
            try {
                mDeviceManager = Glass3Manager.getInstance()
                        .getDeviceController();
            } catch (Exception e) {
                // Failing to get the controller is logged frame by frame and leaves mDeviceManager
                // at its earlier value.
                for (StackTraceElement element : e.getStackTrace()) {
                    L.i( TAG, element.toString());
                }
            }

            L.i( TAG, "mDeviceManager " + mDeviceManager);
            if (mDeviceManager != null && !mRegisterDevice.get()) {
                mDeviceManager.a(mDeviceListener);
                mRegisterDevice.set(true);
            }
            if (mDeviceManager != null) {
                int state = mDeviceManager.a();
                L.i( TAG, "mDeviceManager status " + state);
                // When the state read equals 6 the caller's onConnect fires at once, besides the
                // onConnect forwarded from mDeviceListener.
                if (state == 6 && mSelvoVelDeviceListener != null) {
                    mSelvoVelDeviceListener.onConnect();
                }
            }
        }
    }

    public void open(int width, int height, Surface surface) {
        L.i( TAG, "open" + width + ", " + height
                + ", surface " + surface + ", localSourceId " + mLocalSourceId);
        mHeight = height;
        mWidth = width;

        // For an already connected camera, the old surface is removed before the new one is added
        // and the preview size is updated.
        if (connected()) {
            if (mPreviewSurface != null) {
                mCameraClient.removeSurface(mPreviewSurface);
            }
            mPreviewSurface = surface;
            mCameraClient.setPreviewSize(mWidth, mHeight);
            mCameraClient.addSurface(mPreviewSurface, false);
            mCameraClient.setFrameCallback(mIFrameCallback,
                    PixelFormat.PIXEL_FORMAT_NV21);
        } else {
            mPreviewSurface = surface;
            // Preview starts here, while the surface and frame callback wait for
            // onCameraConnected. Any exception, including one from a null controller, is only
            // logged.
            try {
                mCameraClient = Glass3Manager.getInstance()
                        .getCameraController();
                mCameraClient.connect(mCameraStatusListener);
                mCameraClient.setPreviewSize(mWidth, mHeight);
                mCameraClient.startPreview();
            } catch (Exception e) {
                L.e(TAG, "", e);
            }

        }
    }

    public void close() {
        L.i( TAG, "close ");
        // The client is dropped after stopPreview, so connected() stays false until the next open
        // fetches it again.
        if (mCameraClient != null) {
            if (mPreviewSurface != null) {
                mCameraClient.removeSurface(mPreviewSurface);
                mPreviewSurface = null;
            }
            mCameraClient.stopPreview();
            L.i( TAG, "disconnect ");
            mCameraClient = null;
        }
        unregisterDevice();
    }

    public void release() {
        close();
        // Once released, device connects are no longer forwarded, though close can still run from
        // the device callbacks.
        mSelvoVelDeviceListener = null;
    }

    private void unregisterDevice() {
        // Runs only if the listener is registered; the flag is checked and cleared in one atomic
        // step.
        if (mDeviceManager != null && mDeviceListener != null
                && mRegisterDevice.getAndSet(false)) {
            mDeviceManager.b(mDeviceListener);
            mDeviceManager = null;
            L.i( TAG, "unregisterDevice");
        }
    }

    /**
     * @return
     */
    private boolean connected() {
        // Requires both a fetched client and its own report of being connected.
        return mCameraClient != null
                && mCameraClient.isConnected();
    }

    public interface SelvoVelDeviceListener {
        void onConnect();
    }

}
