package com.selvovel.glass3.sdk.hid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the SelvoVel glass3 sensor service interface (the glass's motion sensors), with
 * the call the app makes (removing a listener on release). The glass3 binder protocol is not part
 * of this build: a service binder from another process is wrapped in a proxy whose calls fail
 * with RemoteException.
 */
public interface SensorService extends IInterface {

    boolean removeListener(SensorEventListener listener) throws RemoteException;

    final class SensorServiceStub {

        private static final String DESCRIPTOR = "com.selvovel.glass3.sdk.hid.ISensorServiceAIDL";

        private SensorServiceStub() {
        }

        /** Null gives null; a service in this process is returned as it is. */
        public static SensorService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SensorService) {
                return (SensorService) local;
            }
            return new Proxy(obj);
        }

        private static final class Proxy implements SensorService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean removeListener(SensorEventListener listener) throws RemoteException {
                throw new RemoteException("glass3 sensor service protocol is not available");
            }
        }
    }
}
