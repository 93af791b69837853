package com.selvovel.glass3.sdk.lcd;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the SelvoVel glass3 LCD (head-mounted display) service interface. The app only
 * binds it and keeps the reference; it makes no calls on it.
 */
public interface LcdService extends IInterface {

    final class LcdServiceStub {

        private static final String DESCRIPTOR = "com.selvovel.glass3.sdk.lcd.ILcdServiceAIDL";

        private LcdServiceStub() {
        }

        /** Null gives null; a service in this process is returned as it is. */
        public static LcdService asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof LcdService) {
                return (LcdService) local;
            }
            return new LcdService() {
                @Override
                public IBinder asBinder() {
                    return obj;
                }
            };
        }
    }
}
