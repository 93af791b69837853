package com.selvovel.glass3.sdk.camera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the SelvoVel glass3 camera SDK's binder callback IUVCServiceRecordCallback: the
 * camera service's recording callback (start, stop). The app implements Stub and hands it to
 * UvcCameraService; no glass3 camera service exists here, so nothing ever calls it.
 */
public interface IUVCServiceRecordCallback extends IInterface {

    void onRecordStart() throws RemoteException;

    void onRecordStop() throws RemoteException;

    abstract class Stub extends Binder implements IUVCServiceRecordCallback {

        private static final String DESCRIPTOR = "com.selvovel.glass3.sdk.camera.IUVCServiceRecordCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
