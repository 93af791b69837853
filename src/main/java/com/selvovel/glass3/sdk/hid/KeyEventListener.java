/*
 * Defines a Binder callback carrying a key code and an event code, in the shape of an AIDL
 * interface. A receiving process subclasses KeyEventListenerStub and implements onKeyEvent. The
 * sending side wraps a received IBinder with asInterface, which yields either the local object or
 * a proxy that marshals the call as transaction 1. Both sides must agree on the descriptor string
 * and on the argument order, keyCode then eventCode.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KeyEventListener extends IInterface {
    void onKeyEvent(int keyCode, int eventCode) throws RemoteException;

    abstract class KeyEventListenerStub extends Binder implements KeyEventListener {
        public KeyEventListenerStub() {
            // Registering the descriptor lets queryLocalInterface find this object when the binder
            // lives in the same process, so asInterface skips the proxy.
            this.attachInterface(this, "com.selvovel.glass3.sdk.hid.IKeyEventListener");
        }

        public IBinder asBinder() {
            return this;
        }

        public static KeyEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface in = obj.queryLocalInterface("com.selvovel.glass3.sdk.hid.IKeyEventListener");
                // A same-process binder returns the stub itself, so calls become direct Java
                // calls. Any other binder gets a proxy.
                return (KeyEventListener) (in != null && in instanceof KeyEventListener ? (KeyEventListener) in : new KeyEventListenerProxy(obj));
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.selvovel.glass3.sdk.hid.IKeyEventListener");
                    return true;
                case 1:
                    // enforceInterface checks the token written by writeInterfaceToken before any
                    // argument is read, and throws on a mismatch.
                    data.enforceInterface("com.selvovel.glass3.sdk.hid.IKeyEventListener");
                    int key = data.readInt();
                    int action = data.readInt();
                    onKeyEvent(key, action);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * 实际创建的对象
         */
        private static class KeyEventListenerProxy implements KeyEventListener {
            private IBinder remote;

            KeyEventListenerProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public void onKeyEvent(int keyCode, int eventCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.selvovel.glass3.sdk.hid.IKeyEventListener");
                    _data.writeInt(keyCode);
                    _data.writeInt(eventCode);
                    // Flags 0 make this a synchronous call: the caller blocks until the remote
                    // onKeyEvent returns. readException then rethrows any exception the remote
                    // side reported.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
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
