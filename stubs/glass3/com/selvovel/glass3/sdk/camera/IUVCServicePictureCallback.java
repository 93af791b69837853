package com.selvovel.glass3.sdk.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Stand-in for the SelvoVel glass3 camera SDK's binder callback IUVCServicePictureCallback: the
 * camera service's still picture callback (a picture in shared memory, then done). The app
 * implements Stub and hands it to UvcCameraService; no glass3 camera service exists here, so
 * nothing ever calls it.
 */
public interface IUVCServicePictureCallback extends IInterface {

    void onPictureTaken(ParcelFileDescriptor descriptor, int width, int height) throws RemoteException;

    void onPictureDone() throws RemoteException;

    abstract class Stub extends Binder implements IUVCServicePictureCallback {

        private static final String DESCRIPTOR = "com.selvovel.glass3.sdk.camera.IUVCServicePictureCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
