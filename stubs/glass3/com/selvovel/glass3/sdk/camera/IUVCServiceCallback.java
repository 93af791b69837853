package com.selvovel.glass3.sdk.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the SelvoVel glass3 camera SDK's binder callback IUVCServiceCallback: the camera
 * service's session callback (open, close, release). The app implements Stub and hands it to
 * UvcCameraService; no glass3 camera service exists here, so nothing ever calls it.
 */
public interface IUVCServiceCallback extends IInterface {

    String getName() throws RemoteException;

    void onOpen() throws RemoteException;

    void onClose() throws RemoteException;

    void onRelease() throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceCallback {

        private static final String DESCRIPTOR = "com.selvovel.glass3.sdk.camera.IUVCServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
