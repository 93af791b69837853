package android.support.v7;

import android.hardware.usb.UsbDevice;

/**
 * Stand-in for the SelvoVel glass3 SDK's device listener (obfuscated sp): boot and USB
 * attach/connect events of the glass, registered with the device controller sq.
 */
public interface sp {

    void onBootStart();

    void onBootSuccess();

    void onBootFail();

    void onAttach(UsbDevice device);

    void onDettach(UsbDevice device);

    void onConnect(UsbDevice device);

    void onDisconnect(UsbDevice device);

    void onCancel(UsbDevice device);

    void onFail(UsbDevice device, int errorCode);
}
