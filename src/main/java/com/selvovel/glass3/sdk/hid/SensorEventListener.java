/*
 * Binder callback that delivers a sensor event as four ints: a sensor type, a sub type, and two
 * values named x and y. Receivers subclass SensorEventListenerStub and implement onSensorEvent.
 * Senders wrap an IBinder with asInterface, and the proxy sends transaction 1 with the four ints
 * in that order, which onTransact reads back in the same order.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SensorEventListener extends IInterface {
    void onSensorEvent(int sensor_type, int sub_type, int x, int y) throws RemoteException;

    /**
     * Unlike the key and light listener stubs, this one has no constructor calling
     * attachInterface. queryLocalInterface therefore finds no local object, and asInterface on its
     * own binder returns a proxy rather than the stub. Calls through that proxy still arrive at
     * onTransact.
     */
    abstract class SensorEventListenerStub extends Binder implements SensorEventListener {

        public IBinder asBinder() {
            return this;
        }

        public static SensorEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface in = obj.queryLocalInterface("com.selvovel.glass3.sdk.hid.ISensorEventListener");
                return in != null && in instanceof SensorEventListener ? (SensorEventListener) in : new SensorEventListenerProxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.selvovel.glass3.sdk.hid.ISensorEventListener");
                    return true;
                case 1:
                    data.enforceInterface("com.selvovel.glass3.sdk.hid.ISensorEventListener");
                    // Reads the four ints in the order the proxy wrote them. Swapping x and y on
                    // only one side would silently swap the values.
                    int sensor_type = data.readInt();
                    int sub_type = data.readInt();
                    int x = data.readInt();
                    int y = data.readInt();
                    this.onSensorEvent(sensor_type, sub_type, x, y);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }


        /**
         * 实际创建的对象
         */
        private static class SensorEventListenerProxy implements SensorEventListener {
            private IBinder remote;

            SensorEventListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onSensorEvent(int sensor_type, int sub_type, int x, int y) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.selvovel.glass3.sdk.hid.ISensorEventListener");
                    _data.writeInt(sensor_type);
                    _data.writeInt(sub_type);
                    _data.writeInt(x);
                    _data.writeInt(y);
                    // Synchronous call: the sender blocks until onSensorEvent returns on the
                    // receiving side, and readException rethrows any reported exception.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
