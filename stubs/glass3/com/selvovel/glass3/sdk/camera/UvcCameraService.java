package com.selvovel.glass3.sdk.camera;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

/**
 * Stand-in for the SelvoVel glass3 UVC camera service interface (bound from the glass's
 * "appstore" package), with the calls CameraClient makes. The glass3 binder protocol is not part
 * of this build: a service binder from another process is wrapped in a proxy whose every call
 * fails with RemoteException, which CameraClient treats as "no camera".
 */
public interface UvcCameraService extends IInterface {

    int registerResultCallback(IUVCServiceCallback callback) throws RemoteException;

    void selectDevice(int sessionId) throws RemoteException;

    void pause(int sessionId) throws RemoteException;

    void resume(int sessionId) throws RemoteException;

    void setSurface(int sessionId, int surfaceId, Surface surface, boolean isRecordable) throws RemoteException;

    void setParameter(int sessionId, int surfaceId) throws RemoteException;

    boolean isEnabled(int sessionId) throws RemoteException;

    void setErrorCallback(int sessionId, IUVCServiceRecordCallback callback) throws RemoteException;

    void queryConfig(int sessionId, String key) throws RemoteException;

    void applyFlags(int sessionId) throws RemoteException;

    void flush(int sessionId) throws RemoteException;

    void setSavePath(int sessionId, String path) throws RemoteException;

    void setName(int sessionId, String path) throws RemoteException;

    void setRegion(int sessionId, int cameraId, int flags) throws RemoteException;

    void setWindow(int sessionId, int width, int height) throws RemoteException;

    Size getPreviewSize(int sessionId) throws RemoteException;

    void setStatusCallback(int sessionId, IUVCServiceOnFrameAvailable callback, int pixelFormat) throws RemoteException;

    void setFrameCallback(int sessionId, IUVCServicePictureCallback callback) throws RemoteException;

    final class UvcCameraServiceStub {

        private static final String DESCRIPTOR = "com.selvovel.glass3.sdk.camera.IUVCService";

        private UvcCameraServiceStub() {
        }

        /** Null gives null; a service in this process is returned as it is. */
        public static UvcCameraService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof UvcCameraService) {
                return (UvcCameraService) local;
            }
            // The proxy returned here never sends a call through the remote binder; each of its
            // methods throws RemoteException at once. A proxy generated from AIDL would instead
            // pass the call to the service in the other process.
            return new Proxy(obj);
        }

        private static final class Proxy implements UvcCameraService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            private RemoteException unavailable() {
                return new RemoteException("glass3 camera service protocol is not available");
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int registerResultCallback(IUVCServiceCallback callback) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void selectDevice(int sessionId) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void pause(int sessionId) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void resume(int sessionId) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setSurface(int sessionId, int surfaceId, Surface surface, boolean isRecordable) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setParameter(int sessionId, int surfaceId) throws RemoteException {
                throw unavailable();
            }

            @Override
            public boolean isEnabled(int sessionId) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setErrorCallback(int sessionId, IUVCServiceRecordCallback callback) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void queryConfig(int sessionId, String key) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void applyFlags(int sessionId) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void flush(int sessionId) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setSavePath(int sessionId, String path) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setName(int sessionId, String path) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setRegion(int sessionId, int cameraId, int flags) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setWindow(int sessionId, int width, int height) throws RemoteException {
                throw unavailable();
            }

            @Override
            public Size getPreviewSize(int sessionId) throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setStatusCallback(int sessionId, IUVCServiceOnFrameAvailable callback, int pixelFormat)
                    throws RemoteException {
                throw unavailable();
            }

            @Override
            public void setFrameCallback(int sessionId, IUVCServicePictureCallback callback) throws RemoteException {
                throw unavailable();
            }
        }
    }
}
