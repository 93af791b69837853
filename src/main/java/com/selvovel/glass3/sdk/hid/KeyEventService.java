/*
 * Binder interface through which a client hands KeyEventListener callbacks to a service to
 * register or unregister them, each call answering with a boolean. The service side extends
 * KeyEventServiceStub and implements the two methods. Clients call asInterface on the service's
 * IBinder and get a proxy that sends transaction 1 for register and 2 for unregister. Listeners
 * cross the boundary as strong binders and are rebuilt on the service side through
 * KeyEventListenerStub.asInterface, so the service can call back into the client.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KeyEventService extends IInterface {
    boolean registerListener(KeyEventListener listener) throws RemoteException;

    boolean unregisterListener(KeyEventListener listener) throws RemoteException;

    /**
     * No constructor here calls attachInterface, so queryLocalInterface on a subclass instance
     * finds nothing and asInterface returns a proxy even in-process. asBinder is left to the
     * subclass.
     */
    abstract class KeyEventServiceStub extends Binder implements KeyEventService {

        public static KeyEventService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.selvovel.glass3.sdk.hid.IKeyEventServiceAIDL");
                return (KeyEventService) (iin != null && iin instanceof KeyEventService
                        ? (KeyEventService) iin : new KeyEventService.KeyEventServiceStub.KeyEventServiceProxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.selvovel.glass3.sdk.hid.IKeyEventServiceAIDL");
                    return true;
                case 1:
                    data.enforceInterface("com.selvovel.glass3.sdk.hid.IKeyEventServiceAIDL");
                    KeyEventListener listener;

                    // A null binder from the parcel yields a null listener, which is passed
                    // straight to registerListener.
                    listener = KeyEventListener.KeyEventListenerStub.asInterface(data.readStrongBinder());
                    _result = this.registerListener(listener);
                    reply.writeNoException();
                    // The boolean is written as int 1 or 0 after the no-exception marker. This
                    // matches the proxy reading readException first, then readInt.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface("com.selvovel.glass3.sdk.hid.IKeyEventServiceAIDL");
                    KeyEventListener listener2;

                    listener2 = KeyEventListener.KeyEventListenerStub.asInterface(data.readStrongBinder());
                    _result = this.unregisterListener(listener2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * * 实际创建的对象
         */
        private static class KeyEventServiceProxy implements KeyEventService {
            private IBinder remote;

            KeyEventServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean registerListener(KeyEventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.selvovel.glass3.sdk.hid.IKeyEventServiceAIDL");
                    // A null listener is sent as a null binder. Otherwise its asBinder is sent,
                    // which for a KeyEventListenerStub is the stub itself.
                    IBinder _arg0_listener = listener != null ? listener.asBinder() : null;
                    _data.writeStrongBinder((IBinder) _arg0_listener);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unregisterListener(KeyEventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.selvovel.glass3.sdk.hid.IKeyEventServiceAIDL");
                    IBinder _arg0_listener = listener != null ? listener.asBinder() : null;
                    _data.writeStrongBinder((IBinder) _arg0_listener);
                    // Code 2 must match the unregister case in onTransact. Swapping it with 1
                    // would run the opposite operation.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
