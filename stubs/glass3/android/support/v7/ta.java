package android.support.v7;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the SelvoVel glass3 platform service interface (obfuscated ta), which reports the
 * glass's device state (6 = connected). The glass3 binder protocol is not part of this build: a
 * service binder from another process is wrapped in a proxy whose calls fail with
 * RemoteException.
 */
public interface ta extends IInterface {

    int getDeviceState() throws RemoteException;

    final class PlatformServiceStub {

        private static final String DESCRIPTOR = "com.selvovel.glass3.sdk.IPlatformService";

        private PlatformServiceStub() {
        }

        /** Null gives null; a service in this process is returned as it is. */
        public static ta asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ta) {
                return (ta) local;
            }
            return new ta() {
                @Override
                public IBinder asBinder() {
                    return obj;
                }

                @Override
                public int getDeviceState() throws RemoteException {
                    throw new RemoteException("glass3 platform service protocol is not available");
                }
            };
        }
    }
}
