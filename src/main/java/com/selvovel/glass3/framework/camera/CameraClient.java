/*
 * Client-side wrapper around a UVC camera service reached over binder. Each public request except
 * isConnected becomes a numbered message that runs in order on a background HandlerThread owned by
 * the nested CameraHandler. That handler registers a callback with the service to get a session
 * id, and every later service call is skipped while the id is 0 or the binder is dead. Open and
 * close callbacks update shared flags under the static lock and post events to the main thread.
 * Frames and pictures are read from shared memory and handed to listeners. connect must come first
 * and release last, because release ends the worker thread.
 */
package com.selvovel.glass3.framework.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MemoryFile;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.v7.tb;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.selvovel.glass3.sdk.camera.IUVCServiceCallback;
import com.selvovel.glass3.sdk.camera.IUVCServiceOnFrameAvailable;
import com.selvovel.glass3.sdk.camera.IUVCServicePictureCallback;
import com.selvovel.glass3.sdk.camera.IUVCServiceRecordCallback;
import com.selvovel.glass3.sdk.camera.Size;
import com.selvovel.glass3.sdk.camera.UvcCameraService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraClient implements CameraControl {
    /**
     * Only used to report the application package name through the callback's getName.
     */
    private final Context context;
    private final UvcCameraService cameraService;
    /**
     * Receives preview start and stop events from the record callback. releaseCamera sets it to
     * null.
     */
    private PreviewStateListener eventListener;
    /**
     * Set by connect and read on the main thread under lock. Once release sets it to null,
     * notifications still queued find no listener and are dropped.
     */
    private CameraStateListener stateListener;
    /**
     * Becomes null after release, which turns every later public call into a no-op.
     */
    private CameraHandler handler;
    /**
     * Set by onOpen and cleared by onClose, handleStopPreview and releaseCamera.
     */
    private boolean connected;

    private static final Size[] previewSizes = {
            new Size(4, 0, 2, 1280, 720),
            new Size(4, 0, 3, 640, 480)
    };

    private static final Size[] pictureSizes = {
            new Size(4, 0, 5, 3264, 2448),
    };

    /**
     * Static, so every CameraClient instance shares this one monitor. It guards connected,
     * previewing and the listeners, and it is held around many service calls.
     */
    private static final Object lock = new Object();



    public CameraClient(Context context, UvcCameraService cameraService) {
        this.context = context;
        this.cameraService = cameraService;
        // Starts the background thread immediately. The thread keeps running until release queues
        // message 99.
        this.handler = CameraHandler.create( this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    @Override
    public void connect(CameraStateListener stateListener) {
        // Stored before message 0 is queued, so the listener is already set by the time
        // registration can lead to callbacks.
        this.stateListener = stateListener;
        if (this.handler != null) this.handler.sendMessage(this.handler.obtainMessage(0));
    }

    public void release() {
        if (this.handler != null) {
            // Messages queued earlier are handled before 99. Nulling the field afterwards makes
            // any later public call a no-op.
            this.handler.sendEmptyMessage(99);
            this.handler = null;
        }
    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }

    @Override
    public void setPreviewSize(int width, int height) {
        // Width and height travel as arg1 and arg2 of message 11.
        if (this.handler != null) this.handler.sendMessage(this.handler.obtainMessage(11, width, height));
    }

    @Override
    public void startPreview() {
        // Whether the service's pause is called or onOpen is replayed depends on previewing when
        // the message is handled, not when it is sent.
        if (this.handler != null) this.handler.sendEmptyMessage(1);
    }

    @Override
    public void stopPreview() {
        if (this.handler != null) this.handler.sendEmptyMessage(2);
    }

    @Override
    public void addSurface(Surface surface, boolean needRecording) {
        // needRecording is encoded as arg1 (1 or 0), and the surface travels as obj.
        if (this.handler != null)
                this.handler.sendMessage(this.handler.obtainMessage(3, needRecording ? 1 : 0, 0,
                        surface));
    }

    @Override
    public void removeSurface(Surface surface) {
        if (this.handler != null)
                this.handler.sendMessage(this.handler.obtainMessage(4, surface));
    }


    @Override
    public void setFrameCallback(FrameListener frameListener, PixelFormat pixelFormat) {
        // pixelFormat must be non-null even when clearing with a null listener, because its value
        // is read here.
        if (this.handler != null) this.handler.sendMessage(this.handler.obtainMessage(10, pixelFormat.getValue(), 0, frameListener));
    }

    private UvcCameraService getCameraService() {
        return this.cameraService;
    }

    /**
     * Bundles the three picture listeners into one message object for code 12. handleMessage
     * checks its type before unpacking it.
     */
    private static final class PictureCallbacks {
        ShutterListener shutter;
        PictureListener rawCallback;
        PictureListener jpegCallback;
    }


    /**
     * Owns the worker thread and the per-session state: the session id, the frame listener, the
     * shared-memory regions and the executor that encodes pictures. Its handle methods run on the
     * worker thread. Its binder callbacks may run on other threads, which is why they take lock,
     * previewLock or pictureLock.
     */
    private static final class CameraHandler extends Handler {
        /**
         * Returned by registerResultCallback. A value of 0 means not registered, and every service
         * call below is skipped in that case.
         */
        private int sessionId;
        private CameraClient owner;
        private FrameListener frameCallback;
        /**
         * Guards frameCallback, previewMemory and frameSize between the worker thread and the
         * frame callbacks. Wherever both locks are taken, lock is acquired first.
         */
        private final Object previewLock = new Object();
        /**
         * Serializes reading a picture and encoding it, so one picture's memory and buffer are not
         * used by two threads at once.
         */
        private final Object pictureLock = new Object();
        /**
         * Two worker threads run picture encoding off the callback thread. The pool is shut down
         * on release.
         */
        private ExecutorService executor = Executors.newFixedThreadPool(2);
        /**
         * Posts listener notifications to the main thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private HandlerThread thread;
        private MemoryFile previewMemory;
        /**
         * Selects the branch in handleStartPreview and handleStopPreview. Set by onOpen; cleared
         * by onClose, stop and release.
         */
        private boolean previewing;
        /**
         * Byte length of the current preview frame, written by onFrameAvailable and read by
         * onFrameDone. It is 0 until the first frame arrives.
         */
        private int frameSize;

        /**
         * Registered with the service in connectService. It reports the package name and the open,
         * close and release events.
         */
        IUVCServiceCallback.Stub cameraCallback = new IUVCServiceCallback.Stub() {
            @Override
            public String getName() {

                if (CameraHandler.this.owner != null && CameraHandler.this.owner.context != null)
                    return CameraHandler.this.owner.context.getApplicationContext().getPackageName();
                else {
                    return "";
                }
            }

            @Override
            public void onOpen() {
                if (CameraHandler.this.owner != null) {
                    // Both flags change under the shared lock so worker-thread code sees them as a
                    // pair. The listener call is posted rather than run here, so it runs on the
                    // main thread.
                    synchronized (CameraClient.lock) {
                        CameraHandler.this.previewing = true;
                        CameraHandler.this.owner.connected = true;
                        CameraHandler.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (CameraClient.lock) {
                                    // Checked again under the lock on the main thread, because
                                    // release may have nulled the listener after the post.
                                    if (CameraHandler.this.owner.stateListener != null) {
                                        CameraHandler.this.owner.stateListener.onCameraConnected();
                                    }

                                }
                            }
                        });
                    }

                }
            }



            @Override
            public void onClose() {
                if (CameraHandler.this.owner != null) {
                    synchronized (CameraClient.lock) {
                        CameraHandler.this.previewing = false;
                        // previewLock is nested inside lock, the same order used in releaseCamera
                        // and handleSetFrameCallback. The frame mapping is then closed without
                        // racing a frame read.
                        synchronized (CameraHandler.this.previewLock) {
                            if (CameraHandler.this.previewMemory != null) {
                                CameraHandler.this.previewMemory.close();
                                CameraHandler.this.previewMemory = null;
                            }
                        }

                        CameraHandler.this.owner.connected = false;
                        CameraHandler.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (CameraClient.lock) {
                                    if (CameraHandler.this.owner.stateListener != null) {
                                        CameraHandler.this.owner.stateListener.onCameraDisconnected();
                                    }

                                }
                            }
                        });
                    }

                }
            }

            @Override
            public void onRelease() {
                // Changes no flags; it only tells the main-thread listener that the service is
                // occupied.
                if (CameraHandler.this.owner != null) {
                    synchronized (CameraClient.lock) {
                        CameraHandler.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (CameraClient.lock) {
                                    if (CameraHandler.this.owner.stateListener != null) {
                                        CameraHandler.this.owner.stateListener.onCameraServiceIsOccupied();
                                    }
                                }
                            }
                        });
                    }

                }
            }
        };
        /**
         * Registered in handleStartRecord. Its start and stop events reach eventListener on the
         * main thread as preview started and stopped.
         */
        IUVCServiceRecordCallback.Stub previewCallback = new IUVCServiceRecordCallback.Stub() {
            @Override
            public void onRecordStart() {
                if (CameraHandler.this.owner != null) {
                    CameraHandler.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (CameraHandler.this.owner.eventListener != null) {
                                CameraHandler.this.owner.eventListener.onPreviewStarted();
                            }

                        }
                    });
                }
            }

            @Override
            public void onRecordStop() {
                if (CameraHandler.this.owner != null) {
                    CameraHandler.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (CameraHandler.this.owner.eventListener != null) {
                                CameraHandler.this.owner.eventListener.onPreviewStopped();
                            }

                        }
                    });
                }
            }
        };

        private CameraHandler(HandlerThread thread, CameraClient owner) {
            super(thread.getLooper());
            this.thread = thread;
            this.owner = owner;
        }

        /**
         * The thread is started before the handler is built, because the handler needs its looper
         * and HandlerThread.getLooper waits until that looper exists.
         */
        public static CameraHandler create(CameraClient owner) {
            HandlerThread thread = new HandlerThread("CameraClientThread",
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            CameraHandler handler = new CameraHandler(thread, owner);
            return handler;
        }

        /**
         * Removes queued messages with codes 0–4 and 6–13, so a pending release (99) is kept.
         */
        private void clearPreviewMessages() {
            removeMessages(0);
            removeMessages(1);
            removeMessages(2);
            removeMessages(3);
            removeMessages(4);
            removeMessages(6);
            removeMessages(7);
            removeMessages(8);
            removeMessages(9);
            removeMessages(10);
            removeMessages(11);
            removeMessages(12);
            removeMessages(13);
        }

        /**
         * A subset of clearPreviewMessages that keeps connect (0), start preview (1) and preview
         * size (11).
         */
        private void clearCaptureMessages() {
            removeMessages(2);
            removeMessages(3);
            removeMessages(4);
            removeMessages(6);
            removeMessages(7);
            removeMessages(8);
            removeMessages(9);
            removeMessages(10);
            removeMessages(12);
            removeMessages(13);
        }

        @Override
        public void handleMessage(Message msg) {
            // Always null. Cases 6, 8 and 13 fall back to it when msg.obj is null, which skips
            // queryConfig when recording and makes the capture handlers log and return.
            String path = null;
            // Code 5 and any other unknown code reach the default case and throw on this thread.
            switch (msg.what) {
                case 0:
                    this.connectService();
                    break;
                case 1:
                    this.handleStartPreview();
                    break;
                case 2:
                    this.handleStopPreview();
                    break;
                case 3:
                    this.handleAddSurface((Surface) msg.obj, msg.arg1 != 0);
                    break;
                case 4:
                    this.handleRemoveSurface((Surface) msg.obj);
                    break;
                case 6:
                    this.handleStartRecord(msg.obj != null ? (String) msg.obj : path);
                    break;
                case 7:
                    this.handleStopRecord();
                    break;
                case 8:
                    this.handleCaptureStill(msg.obj != null ? (String) msg.obj : path);
                    break;
                case 9:
                    this.handleSetOrientation(msg.arg1, msg.arg2);
                    break;
                case 10:
                    this.handleSetFrameCallback((FrameListener) msg.obj, msg.arg1);
                    break;
                case 11:
                    this.handleSetPreviewSize(msg.arg1, msg.arg2);
                    break;
                case 12:
                    // msg.obj is type-checked so a malformed message is logged instead of throwing
                    // ClassCastException.
                    if (msg.obj != null && msg.obj instanceof CameraClient.PictureCallbacks) {
                        CameraClient.PictureCallbacks callbacks = (CameraClient.PictureCallbacks) msg.obj;
                        this.handleTakePicture( callbacks.shutter,
                                callbacks.rawCallback, callbacks.jpegCallback);
                    } else {
                        Log.e("CameraClient", "take picture callback error");
                    }
                    break;
                case 13:
                    this.handleCaptureScreen(msg.obj != null ? (String) msg.obj : path);
                    break;
                case 99:
                    // Session state is released first. The executor is shut down next, so no new
                    // encodes are accepted, though tasks already queued still run. Finally the
                    // looper is quit, so the thread ends after this message.
                    this.releaseCamera();
                    this.executor.shutdown();

                    try {
                        this.thread.getLooper().quit();
                    } catch (Exception e) {
                        Log.e("CameraClient", "release loop quit", e);
                    }
                    break;
                default:
                    throw new RuntimeException("unknown message:what=" + msg.what);
            }

        }

        private void connectService() {
            UvcCameraService cameraService = this.owner.getCameraService();
            if (cameraService != null) {
                // A dead binder or a failed registration leaves sessionId at 0. Later requests are
                // then silently skipped until connect is called again.
                if (cameraService.asBinder().isBinderAlive()) {
                    try {
                        this.sessionId = cameraService.registerResultCallback(this.cameraCallback);
                    } catch (RemoteException e) {
                        Log.e("CameraClient", "register callback", e);
                    }

                }

            }
        }

        /**
         * Clears pending requests, resets the flags and listeners, and closes the preview memory
         * under both locks. It then wakes any thread waiting on lock and calls selectDevice with
         * the session id.
         */
        private void releaseCamera() {
            synchronized (CameraClient.lock) {
                this.clearPreviewMessages();
                this.previewing = false;
                this.owner.connected = false;
                this.owner.stateListener = null;
                this.owner.eventListener = null;
                synchronized (this.previewLock) {
                    if (this.previewMemory != null) {
                        this.previewMemory.close();
                        this.previewMemory = null;
                    }
                }

                CameraClient.lock.notifyAll();
            }

            // Runs outside the lock and only when a session was registered. A RemoteException is
            // ignored.
            UvcCameraService cameraService = this.owner.getCameraService();
            if (cameraService != null) {
                if (cameraService.asBinder().isBinderAlive()) {
                    if (this.sessionId != 0) {
                        try {
                            cameraService.selectDevice(this.sessionId);
                        } catch (RemoteException e) {
                        }

                    }
                }
            }
        }

        private void handleStartPreview() {
            UvcCameraService cameraService = this.owner.getCameraService();
            if (cameraService != null) {
                if (cameraService.asBinder().isBinderAlive()) {
                    if (this.sessionId != 0) {
                        try {
                            // When not yet previewing, the service's pause is called. When already
                            // previewing, onOpen is invoked directly, which sets the flags again
                            // and re-posts the connected notification.
                            if (!this.previewing) {
                                synchronized (CameraClient.lock) {
                                    cameraService.pause(this.sessionId);
                                }
                            } else {
                                this.cameraCallback.onOpen();
                            }
                        } catch (RemoteException e) {
                        }

                    }
                }
            }
        }

        private void handleStopPreview() {
            UvcCameraService cameraService = this.owner.getCameraService();
            // Queued requests are dropped before the service call, including a pending connect
            // (0).
            this.clearPreviewMessages();

            if (cameraService != null) {
                if (cameraService.asBinder().isBinderAlive()) {
                    if (this.sessionId != 0) {
                        try {
                            // Mirrors handleStartPreview. While previewing, resume is called.
                            // Otherwise onClose runs locally to close the frame memory and post a
                            // disconnect.
                            if (this.previewing) {
                                synchronized (CameraClient.lock) {
                                    cameraService.resume(this.sessionId);
                                }
                            } else {
                                this.cameraCallback.onClose();
                            }
                        } catch (RemoteException e) {
                        }
                    }
                }
            }
            // These resets happen even when the service call was skipped or failed.
            this.previewing = false;
            this.owner.connected = false;
            this.clearCaptureMessages();
        }

        /**
         * The service identifies surfaces by surface.hashCode(), so removeSurface must receive the
         * same Surface object for the removal to match.
         */
        private void handleAddSurface(Surface surface, boolean isRecordable) {
            if (surface == null) {
                Log.e("CameraClient", "handle add surface parameter surface is null");
            } else {
                UvcCameraService cameraService = this.owner.getCameraService();
                if (cameraService != null) {
                    if (cameraService.asBinder().isBinderAlive()) {
                        if (this.sessionId != 0) {
                            try {
                                synchronized (CameraClient.lock) {
                                    cameraService.setSurface(this.sessionId,
                                            surface.hashCode(), surface, isRecordable);
                                }
                            } catch (RemoteException e) {
                            }

                        }
                    }
                }
            }
        }

        private void handleRemoveSurface(Surface surface) {
            if (surface == null) {
                Log.e("CameraClient", "handle add surface parameter surface is null");
            } else {
                UvcCameraService cameraService = this.owner.getCameraService();
                if (cameraService != null) {
                    if (cameraService.asBinder().isBinderAlive()) {
                        if (this.sessionId != 0) {
                            try {
                                synchronized (CameraClient.lock) {
                                    // Passes the same hashCode key that handleAddSurface
                                    // registered.
                                    cameraService.setParameter(this.sessionId, surface.hashCode());
                                }
                            } catch (RemoteException e) {
                            }
                        }
                    }
                }
            }
        }

        private void handleStartRecord(String key) {
            UvcCameraService cameraService = this.owner.getCameraService();
            if (cameraService != null) {
                if (cameraService.asBinder().isBinderAlive()) {
                    if (this.sessionId != 0) {
                        try {
                            // Setup runs only while isEnabled reports false, so a repeated start
                            // request while enabled does nothing.
                            if (!cameraService.isEnabled(this.sessionId)) {
                                cameraService.setErrorCallback(this.sessionId, this.previewCallback);
                                // A null key skips queryConfig.
                                if (key != null) {
                                    cameraService.queryConfig(this.sessionId, key);
                                }

                                cameraService.applyFlags(this.sessionId);
                            }
                        } catch (RemoteException e) {
                        }

                    }
                }
            }
        }

        private void handleStopRecord() {
            UvcCameraService cameraService = this.owner.getCameraService();
            if (cameraService != null) {
                if (cameraService.asBinder().isBinderAlive()) {
                    if (this.sessionId != 0) {
                        try {
                            // flush is called only while isEnabled reports true.
                            if (cameraService.isEnabled(this.sessionId)) {
                                cameraService.flush(this.sessionId);
                            }
                        } catch (RemoteException e) {

                        }
                    }
                }
            }
        }

        private void handleCaptureStill(String path) {
            // A null or empty path is logged and ignored without contacting the service.
            if (TextUtils.isEmpty(path)) {
                Log.e("CameraClient", "handle capture still parameter path is null");
            } else {
                UvcCameraService cameraService = this.owner.getCameraService();
                if (cameraService != null) {
                    if (cameraService.asBinder().isBinderAlive()) {
                        if (this.sessionId != 0) {
                            try {
                                cameraService.setSavePath(this.sessionId, path);
                            } catch (RemoteException e) {
                            }
                        }
                    }
                }
            }
        }

        private void handleCaptureScreen(String path) {
            if (TextUtils.isEmpty(path)) {
                Log.e("CameraClient", "handle capture screen parameter path is null");
            } else {
                UvcCameraService cameraService = this.owner.getCameraService();
                if (cameraService != null) {
                    if (cameraService.asBinder().isBinderAlive()) {
                        if (this.sessionId != 0) {
                            try {
                                cameraService.setName(this.sessionId, path);
                            } catch (RemoteException e) {
                            }
                        }
                    }
                }
            }
        }

        /**
         * Forwards arg1 and arg2 of message 9 to setRegion unchanged.
         */
        private void handleSetOrientation(int cameraId, int appendFlags) {
            UvcCameraService cameraService = this.owner.getCameraService();
            if (cameraService != null) {
                if (cameraService.asBinder().isBinderAlive()) {
                    if (this.sessionId != 0) {
                        try {
                            cameraService.setRegion(this.sessionId, cameraId, appendFlags);
                        } catch (RemoteException e) {

                        }

                    }
                }
            }
        }

        /**
         * Despite the parameter names, these hold the width and height from setPreviewSize (arg1
         * and arg2), which are passed on to setWindow.
         */
        private void handleSetPreviewSize(int cameraId, int appendFlags) {
            UvcCameraService cameraService = this.owner.getCameraService();
            if (cameraService != null) {
                if (cameraService.asBinder().isBinderAlive()) {
                    if (this.sessionId != 0) {
                        try {
                            cameraService.setWindow(this.sessionId, cameraId, appendFlags);
                        } catch (RemoteException e) {

                        }

                    }
                }
            }
        }

        /**
         * Queries the service synchronously. It returns null when the service is missing or dead,
         * no session exists, or the call fails. onFrameAvailable calls it for every frame.
         */
        private Size getPreviewSize() {
            UvcCameraService cameraService = this.owner.getCameraService();
            if (cameraService != null) {
                if (cameraService.asBinder().isBinderAlive()) {
                    if (this.sessionId != 0) {
                        try {
                            return cameraService.getPreviewSize(this.sessionId);
                        } catch (RemoteException e) {
                        }

                    }
                }
            }
            return null;
        }

        private void handleSetFrameCallback(FrameListener frameListener, int pixelFormat) {
            UvcCameraService cameraService = this.owner.getCameraService();
            if (cameraService != null) {
                if (cameraService.asBinder().isBinderAlive()) {
                    if (this.sessionId != 0) {
                        try {
                            // Clearing takes only previewLock. Setting takes lock and then
                            // previewLock, the same order as onClose and releaseCamera.
                            Object lockObj=CameraClient.lock;
                            // A null listener unregisters: the stored listener and memory are
                            // dropped, and null is sent to the service.
                            if (frameListener == null) {
                                synchronized (this.previewLock) {
                                    this.frameCallback = null;
                                    if (this.previewMemory != null) {
                                        this.previewMemory.close();
                                        this.previewMemory = null;
                                    }

                                    cameraService.setStatusCallback(this.sessionId, null, pixelFormat);
                                }
                            } else {
                                synchronized (lockObj) {
                                    synchronized (this.previewLock) {
                                        this.frameCallback = frameListener;
                                    }

                                    // A new stub is built for each call. onFrameDone depends on
                                    // the memory and size set by a preceding onFrameAvailable, and
                                    // it logs instead of delivering if none has arrived.
                                    cameraService.setStatusCallback(this.sessionId, new IUVCServiceOnFrameAvailable.Stub() {
                                        @Override
                                        public void onFrameAvailable(ParcelFileDescriptor descriptor) {
                                            synchronized (CameraHandler.this.previewLock) {
                                                // The size is re-read every frame, so a size change
                                                // takes effect on the next frame. For example,
                                                // 1280x720 gives 1,382,400 bytes and 640x480 gives
                                                // 460,800.
                                                Size result = getPreviewSize();
                                                if (result == null) {
                                                    Log.e("CameraClient", "getPreviewSize is null");
                                                } else {
                                                    // YUV 4:2:0 frame: width * height * 3 / 2 bytes
                                                    CameraHandler.this.frameSize = result.width * result.height * 3 / 2;
                                                    // Each frame replaces the previous mapping, closing
                                                    // the old one first, so only one region stays open.
                                                    if (CameraHandler.this.previewMemory != null) {
                                                        CameraHandler.this.previewMemory.close();
                                                    }
                                                    CameraHandler.this.previewMemory = tb.a(descriptor, CameraHandler.this.frameSize, 1);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFrameDone() {
                                            synchronized (CameraHandler.this.previewLock) {
                                                // frameSize is never reset. After the first frame,
                                                // only the null check on previewMemory catches a
                                                // mapping closed by a clear, a close or a release.
                                                if (CameraHandler.this.frameSize <= 0) {
                                                    Log.e("CameraClient", "frameSize zero");
                                                } else if (CameraHandler.this.previewMemory == null) {
                                                    Log.e("CameraClient", "Memory File is null");
                                                } else {
                                                    // A fresh array per frame means the listener may
                                                    // keep it. The listener runs on the delivering
                                                    // thread while previewLock is held, not on the main
                                                    // thread.
                                                    byte[] frame = new byte[CameraHandler.this.frameSize];

                                                    try {
                                                        // Copies frameSize bytes from offset 0 of the shared
                                                        // memory. Only a positive count is delivered.
                                                        int ret = CameraHandler.this.previewMemory.readBytes(frame, 0, 0, CameraHandler.this.frameSize);
                                                        if (ret > 0) {
                                                            if (CameraHandler.this.frameCallback != null) {
                                                                CameraHandler.this.frameCallback.onFrameAvailable(frame);
                                                            }
                                                        } else {
                                                            Log.e("CameraClient", "handleSetFrameCallback#onFrameAvailable ret = " + ret);
                                                        }
                                                    } catch (IOException e) {
                                                        Log.e("CameraClient", "", e);
                                                    }

                                                }
                                            }
                                        }
                                    }, pixelFormat);

                                }
                            }

                        } catch (RemoteException e) {
                        }

                    }
                }
            }
        }

        private void handleTakePicture( final ShutterListener shutter,
                                       final PictureListener rawCallback, final PictureListener jpegCallback) {
            UvcCameraService service = this.owner.getCameraService();
            if (service != null && service.asBinder().isBinderAlive()) {
                if (this.sessionId != 0) {
                    try {
                        // Each take-picture request registers a new stub. Its fields carry that
                        // picture's size, memory and copied bytes from onPictureTaken to
                        // onPictureDone and on to encodeTask.
                        service.setFrameCallback(this.sessionId, new IUVCServicePictureCallback.Stub() {
                            int width = 0;
                            int height = 0;
                            int frameSize = 0;
                            MemoryFile memory;
                            byte[] data;

                            @Override
                            public void onPictureTaken(ParcelFileDescriptor descriptor,
                                                       int width, int height) {
                                this.width = width;
                                this.height = height;
                                synchronized (CameraHandler.this.pictureLock) {
                                    // For example, 3264x2448 gives 3264*2448*3/2 = 11,985,408
                                    // bytes.
                                    this.frameSize = width * height * 3 / 2;
                                    this.memory = tb.a(descriptor, this.frameSize, 1);
                                }

                            }

                            @Override
                            public void onPictureDone() {
                                synchronized (CameraHandler.this.pictureLock) {
                                    if (this.memory == null) {
                                        Log.e("CameraClient", "Memory File is null");
                                    } else {
                                        // The shutter listener runs on the callback thread, before
                                        // the bytes are copied.
                                        if (shutter != null) {
                                            shutter.onShutter();
                                        }

                                        // data is a field so encodeTask can read it after this
                                        // method returns.
                                        this.data = new byte[this.frameSize];

                                        try {
                                            int ret = this.memory.readBytes(this.data, 0, 0, this.frameSize);
                                            if (ret > 0) {
                                                try {
                                                    // Encoding runs on the executor. The task takes
                                                    // pictureLock again and closes the memory when it
                                                    // finishes.
                                                    CameraHandler.this.executor.execute(this.encodeTask);
                                                } catch (java.util.concurrent.RejectedExecutionException e) {
                                                    // Released meanwhile: the pool is shut down.
                                                    this.memory.close();
                                                    this.memory = null;
                                                }
                                            } else {
                                                // On a non-positive read or an IOException, the
                                                // memory is closed here because no encode task will
                                                // run.
                                                Log.e("CameraClient", "handleTakePicture#onFrameAvailable ret = " + ret);
                                                if (this.memory != null) {
                                                    this.memory.close();
                                                    this.memory = null;
                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            if (this.memory != null) {
                                                this.memory.close();
                                                this.memory = null;
                                            }
                                        }
                                    }
                                }
                            }

                            // Initialized when the stub is constructed, so it is set before
                            // onPictureDone can submit it.
                            private Runnable encodeTask = new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (CameraHandler.this.pictureLock) {
                                        ByteArrayOutputStream outputStream = null;

                                        try {
                                            // The raw listener gets the copied frame bytes
                                            // directly. Both picture listeners run on an executor
                                            // thread.
                                            if (rawCallback != null) {
                                                rawCallback.onPictureTaken(data);
                                            }

                                            if (jpegCallback != null) {
                                                // The bytes are treated as NV21 and compressed over
                                                // the full frame at JPEG quality 90.
                                                YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
                                                outputStream = new ByteArrayOutputStream();
                                                image.compressToJpeg(new Rect(0, 0, width, height), 90, outputStream);
                                                jpegCallback.onPictureTaken(outputStream.toByteArray());
                                            }
                                        } catch (Exception e) {
                                            Log.e("CameraClient", "", e);
                                        } finally {
                                            if (outputStream != null) {
                                                try {
                                                    outputStream.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Closed whether or not encoding succeeded. memory
                                            // here is the stub's field.
                                            if (memory != null) {
                                                memory.close();
                                                memory = null;
                                            }

                                        }

                                    }
                                }
                            };
                        });
                    } catch (RemoteException e) {
                        ;
                    }

                }
            }
        }
    }
}
