/*
 * Binder callback through which a single light status int is delivered, and LightService accepts
 * these listeners through registerListener. Receivers subclass LightEventListenerStub and
 * implement onLightEvent. Callers turn an IBinder into a LightEventListener with asInterface, and
 * the proxy sends each call as transaction 1 carrying one int. The descriptor string must match
 * across attachInterface, enforceInterface and the proxy's interface token.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LightEventListener extends IInterface {
    void onLightEvent(int status) throws RemoteException;

    abstract class LightEventListenerStub extends Binder implements LightEventListener {
        public LightEventListenerStub() {
            // Attaching the descriptor makes queryLocalInterface return this stub, so in-process
            // callers reach onLightEvent directly.
            this.attachInterface(this, "com.selvovel.glass3.sdk.hid.ILightEventListener");
        }

        public IBinder asBinder() {
            return this;
        }

        public static LightEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface in = obj.queryLocalInterface("com.selvovel.glass3.sdk.hid.ILightEventListener");
                return in != null && in instanceof LightEventListener ? (LightEventListener) in : new LightEventListenerProxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.selvovel.glass3.sdk.hid.ILightEventListener");
                    return true;
                case 1:
                    data.enforceInterface("com.selvovel.glass3.sdk.hid.ILightEventListener");
                    // Only one int follows the token. Any argument added to the proxy must also be
                    // read here in the same position.
                    int status = data.readInt();
                    this.onLightEvent(status);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * 实际创建的对象
         */
        private static class LightEventListenerProxy implements LightEventListener {
            private IBinder remote;

            LightEventListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onLightEvent(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.selvovel.glass3.sdk.hid.ILightEventListener");
                    _data.writeInt(status);
                    // Synchronous transaction: the caller waits for the remote onLightEvent, then
                    // readException surfaces any exception it reported.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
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
