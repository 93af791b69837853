/*
 * Binder interface for a light service: clients register or unregister LightEventListener
 * callbacks, read a LightAttribute, and switch the light on or off. The service extends
 * LightServiceStub, whose onTransact decodes transaction codes 1 to 4 and writes the replies.
 * Clients get a LightServiceProxy from asInterface and call the same four methods, each encoding
 * its arguments after the interface token and decoding the reply after readException. Codes,
 * argument order and reply layout must stay paired between stub and proxy, since neither side
 * checks types beyond the descriptor.
 */
package com.selvovel.glass3.sdk.hid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LightService extends IInterface {
    boolean registerListener(LightEventListener listener) throws RemoteException;

    boolean unregisterListener(LightEventListener listener) throws RemoteException;

    LightAttribute getLightAttribute() throws RemoteException;

    int setLightEnabled(boolean enabled) throws RemoteException;


    /**
     * No constructor attaches the descriptor, so queryLocalInterface on a subclass instance
     * returns null. asInterface therefore wraps it in a proxy even in the same process. asBinder
     * is left to the subclass.
     */
    abstract class LightServiceStub extends Binder implements LightService {

        public static LightService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.selvovel.glass3.sdk.hid.ILightServiceAIDL");
                return (LightService) (iin != null && iin instanceof LightService
                        ? (LightService) iin : new LightService.LightServiceStub.LightServiceProxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.selvovel.glass3.sdk.hid.ILightServiceAIDL");
                    return true;
                case 1:
                    data.enforceInterface("com.selvovel.glass3.sdk.hid.ILightServiceAIDL");
                    LightEventListener listener;

                    // The listener arrives as a strong binder. asInterface makes a proxy for a
                    // remote client, returns the client's own stub when it is local, and returns
                    // null when the binder is null.
                    listener = LightEventListener.LightEventListenerStub.asInterface(data.readStrongBinder());
                    _result = this.registerListener(listener);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface("com.selvovel.glass3.sdk.hid.ILightServiceAIDL");
                    LightEventListener listener2;

                    listener2 = LightEventListener.LightEventListenerStub.asInterface(data.readStrongBinder());
                    _result = this.unregisterListener(listener2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface("com.selvovel.glass3.sdk.hid.ILightServiceAIDL");
                    LightAttribute _result_attribute = this.getLightAttribute();
                    reply.writeNoException();
                    // A null attribute is sent as a single 0; otherwise a 1 precedes the parcelled
                    // fields. The proxy reads this marker to decide whether to rebuild a
                    // LightAttribute or return null.
                    if (_result_attribute != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking this as a
                        // return value. LightAttribute.writeToParcel does not read the flags.
                        _result_attribute.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 4:
                    data.enforceInterface("com.selvovel.glass3.sdk.hid.ILightServiceAIDL");
                    int status;
                    // The boolean arrives as an int: 0 is false and any other value is true, for
                    // example the 1 the proxy sends.
                    int _arg_enabled = data.readInt();
                    status = this.setLightEnabled(0 != _arg_enabled);
                    reply.writeNoException();
                    // The status int from setLightEnabled is passed back unchanged.
                    reply.writeInt(status);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * * 实际创建的对象
         */
        private static class LightServiceProxy implements LightService {
            private IBinder remote;

            LightServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean registerListener(LightEventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.selvovel.glass3.sdk.hid.ILightServiceAIDL");
                    // A null listener goes out as a null binder, which the stub turns back into a
                    // null listener.
                    IBinder _arg0_listener = listener != null ? listener.asBinder() : null;
                    _data.writeStrongBinder((IBinder) _arg0_listener);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unregisterListener(LightEventListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.selvovel.glass3.sdk.hid.ILightServiceAIDL");
                    IBinder _arg0_listener = listener != null ? listener.asBinder() : null;
                    _data.writeStrongBinder((IBinder) _arg0_listener);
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
            public LightAttribute getLightAttribute() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                LightAttribute _result;
                try {
                    _data.writeInterfaceToken("com.selvovel.glass3.sdk.hid.ILightServiceAIDL");
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence marker written by case 3. Nonzero means a LightAttribute
                    // follows, read in the same field order that writeToParcel used.
                    if (0 != _reply.readInt()) {
                        _result = (LightAttribute) LightAttribute.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setLightEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.selvovel.glass3.sdk.hid.ILightServiceAIDL");
                    // true is sent as 1 and false as 0, matching the nonzero test in case 4.
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // Returns whatever int the service's setLightEnabled produced. This side gives
                    // it no meaning.
                    _result = _reply.readInt();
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
