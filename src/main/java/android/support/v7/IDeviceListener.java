/*
 * Binder interface for USB device callbacks in the usual Android Binder layout. DeviceListenerStub
 * is the receiving side: a listener subclasses it, and onTransact unpacks each incoming call by
 * code and invokes the matching method. DeviceListenerProxy is the sending side: each method packs
 * its arguments under the same code and blocks in transact until the remote stub returns.
 * asInterface picks between the two, so the proxy's writes and the stub's reads must stay in step
 * code by code and field by field.
 */
package android.support.v7;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceListener extends IInterface {

    /**
     * Methods map to transaction codes in declaration order: onStart 1, onStop 2, onError 3,
     * onDeviceAttached 4, onDeviceDetached 5, onDevicePermissionGranted 6, onDeviceOpened 7,
     * onDeviceClosed 8, onDeviceEvent 9.
     */
    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    void onError() throws RemoteException;

    /**
     * Device arguments may be null; both sides carry that through a leading 0 or 1 flag.
     */
    void onDeviceAttached(UsbDevice device) throws RemoteException;

    void onDeviceDetached(UsbDevice device) throws RemoteException;

    void onDevicePermissionGranted(UsbDevice device) throws RemoteException;

    void onDeviceOpened(UsbDevice device) throws RemoteException;

    void onDeviceClosed(UsbDevice device) throws RemoteException;

    /**
     * opcode travels as a raw int after the device and is passed through unchanged.
     */
    void onDeviceEvent(UsbDevice device, int opcode) throws RemoteException;

    /**
     * Abstract because the nine callbacks are left to subclasses; it supplies only the binder
     * plumbing.
     */
    abstract class DeviceListenerStub extends Binder implements IDeviceListener {

        public DeviceListenerStub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface return it directly to callers in the same process.
            this.attachInterface(this, "com.selvovel.glass3.sdk.IDeviceListener");
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * and carries the descriptor, and otherwise a DeviceListenerProxy that marshals each call
         * across processes.
         */
        public static IDeviceListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.selvovel.glass3.sdk.IDeviceListener");
                // The instanceof check stops a local interface under the same descriptor that is
                // not an IDeviceListener from being cast.
                return iin != null && iin instanceof IDeviceListener ? (IDeviceListener)iin : new DeviceListenerProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every case first checks the caller's token with enforceInterface, which throws on a
            // mismatch with the descriptor, then reads arguments in the order the proxy wrote them
            // and writes an empty success header with writeNoException.
            switch(code) {
                case 1:
                    data.enforceInterface("com.selvovel.glass3.sdk.IDeviceListener");
                    this.onStart();
                    reply.writeNoException();
                    // Returning true tells Binder the code was handled.
                    return true;
                case 2:
                    data.enforceInterface("com.selvovel.glass3.sdk.IDeviceListener");
                    this.onStop();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.selvovel.glass3.sdk.IDeviceListener");
                    this.onError();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.selvovel.glass3.sdk.IDeviceListener");
                    UsbDevice attachedDevice;
                    // Reads the presence flag the proxy writes: 1 is followed by a parceled
                    // UsbDevice rebuilt through CREATOR, 0 means null and nothing more is read for
                    // it.
                    if(0 != data.readInt()) {
                        attachedDevice = UsbDevice.CREATOR.createFromParcel(data);
                    } else {
                        attachedDevice = null;
                    }

                    this.onDeviceAttached(attachedDevice);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.selvovel.glass3.sdk.IDeviceListener");
                    UsbDevice detachedDevice;
                    if(0 != data.readInt()) {
                        detachedDevice = UsbDevice.CREATOR.createFromParcel(data);
                    } else {
                        detachedDevice = null;
                    }

                    this.onDeviceDetached(detachedDevice);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.selvovel.glass3.sdk.IDeviceListener");
                    UsbDevice grantedDevice;
                    if(0 != data.readInt()) {
                        grantedDevice = UsbDevice.CREATOR.createFromParcel(data);
                    } else {
                        grantedDevice = null;
                    }

                    this.onDevicePermissionGranted(grantedDevice);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.selvovel.glass3.sdk.IDeviceListener");
                    UsbDevice openedDevice;
                    if(0 != data.readInt()) {
                        openedDevice = UsbDevice.CREATOR.createFromParcel(data);
                    } else {
                        openedDevice = null;
                    }

                    this.onDeviceOpened(openedDevice);
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.selvovel.glass3.sdk.IDeviceListener");
                    UsbDevice closedDevice;
                    if(0 != data.readInt()) {
                        closedDevice = UsbDevice.CREATOR.createFromParcel(data);
                    } else {
                        closedDevice = null;
                    }

                    this.onDeviceClosed(closedDevice);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.selvovel.glass3.sdk.IDeviceListener");
                    UsbDevice eventDevice;
                    if(0 != data.readInt()) {
                        eventDevice = UsbDevice.CREATOR.createFromParcel(data);
                    } else {
                        eventDevice = null;
                    }

                    // The opcode must be read after the device because the proxy writes it after;
                    // for a null device the parcel holds token, 0, opcode, and for a present one
                    // token, 1, device fields, opcode.
                    int eventCode = data.readInt();
                    this.onDeviceEvent(eventDevice, eventCode);
                    reply.writeNoException();
                    return true;
                // For this code the reply carries only the descriptor string, with no exception
                // header and no enforceInterface check.
                case 1598968902:
                    reply.writeString("com.selvovel.glass3.sdk.IDeviceListener");
                    return true;
                default:
                    // Codes the switch does not list go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Wrapper returned by asInterface for a binder in another process; it keeps the binder and
         * forwards each call as one synchronous transaction.
         */
        private static class DeviceListenerProxy implements IDeviceListener {
            private IBinder remote;

            DeviceListenerProxy(IBinder obj) {
                this.remote = obj;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than itself, so callers passing it on hand over
                // the real endpoint.
                return this.remote;
            }

            @Override
            public void onStart() throws RemoteException {
                // Every proxy method has this shape: obtain data and reply parcels from the pool,
                // write the token the stub's enforceInterface checks, transact with flags 0 so the
                // call waits for the listener to return, then let readException rethrow any
                // exception the stub recorded.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selvovel.glass3.sdk.IDeviceListener");
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selvovel.glass3.sdk.IDeviceListener");
                    // Code 2 pairs with case 2 in onTransact; no arguments follow the token.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onError() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selvovel.glass3.sdk.IDeviceListener");
                    // Code 3, again with only the token.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onDeviceAttached(UsbDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selvovel.glass3.sdk.IDeviceListener");
                    // Writes 1 then the device, or 0 alone for null, matching the read in case 4.
                    if(device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onDeviceDetached(UsbDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selvovel.glass3.sdk.IDeviceListener");
                    if(device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 5; the device layout is the same as for attach.
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onDevicePermissionGranted(UsbDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selvovel.glass3.sdk.IDeviceListener");
                    if(device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 6, same nullable device layout.
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onDeviceOpened(UsbDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selvovel.glass3.sdk.IDeviceListener");
                    if(device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 7; a mismatch with the stub's case number would run the wrong callback
                    // there.
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onDeviceClosed(UsbDevice device) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selvovel.glass3.sdk.IDeviceListener");
                    if(device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Code 8 for closed, same layout.
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onDeviceEvent(UsbDevice device, int opcode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.selvovel.glass3.sdk.IDeviceListener");
                    if(device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // opcode goes after the device block, the order case 9 reads it back in.
                    data.writeInt(opcode);
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
