package com.telnevio.rainbow.browser.jsapi.plugin.device.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

/**
 * A Bluetooth receipt printer: find printers by name, connect to one by MAC address, print text on
 * it and let it go again. Results come back through the listener of each call.
 */
public interface PrinterManager {

    /**
     * Searches for printers whose name matches the regular expression pattern.
     */
    void scan(String pattern, ScanListener listener);

    void connect(String mac, ConnectCallback callback);

    void print(Context context, String content, PrintCallback callback);

    /**
     * Stops a search and closes the printer connection.
     */
    void release();

    interface ScanListener {
        void notSupport();

        void notOpen();

        /** All matching printers found so far. */
        void onDeviceFound(ArrayList<BluetoothDevice> deviceList);

        /** All matching printers, once the search is over. */
        void onFinish(ArrayList<BluetoothDevice> deviceList);
    }

    interface ConnectCallback {
        void notSupport();

        void notOpen();

        void connected(BluetoothDevice device);

        void fail();
    }

    interface PrintCallback {
        void onSuccess();

        /** The content cannot be printed (empty, or characters the printer's code page lacks). */
        void onFormatError();

        /** No printer is connected, or sending to it failed. */
        void fail();
    }
}
