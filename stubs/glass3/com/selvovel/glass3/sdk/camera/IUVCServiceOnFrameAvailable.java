package com.selvovel.glass3.sdk.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Stand-in for the SelvoVel glass3 camera SDK's binder callback IUVCServiceOnFrameAvailable: the
 * camera service's preview frame callback (a frame in shared memory, then done). The app
 * implements Stub and hands it to UvcCameraService; no glass3 camera service exists here, so
 * nothing ever calls it.
 */
public interface IUVCServiceOnFrameAvailable extends IInterface {

    void onFrameAvailable(ParcelFileDescriptor descriptor) throws RemoteException;

    void onFrameDone() throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceOnFrameAvailable {

        private static final String DESCRIPTOR = "com.selvovel.glass3.sdk.camera.IUVCServiceOnFrameAvailable";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
