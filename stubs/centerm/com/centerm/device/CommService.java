package com.centerm.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Stand-in for the Centerm CR200 Bluetooth ID-card reader's communication service. The reader's
 * own link protocol is not available here, so no device ever becomes connected: openDevice only
 * succeeds for a Bluetooth device this phone knows, and connectDevice then fails.
 */
public class CommService {

    /** Link type chosen by the caller (1 = Bluetooth). */
    public static int type;

    private static CommService instance;

    private BluetoothDevice device;
    private boolean connected;

    private CommService() {
    }

    public static synchronized CommService getInstance() {
        if (instance == null) {
            instance = new CommService();
        }
        return instance;
    }

    /**
     * Looks the reader up by its MAC address. False when there is no Bluetooth adapter, it is off,
     * or the address is not a valid one.
     */
    public boolean openDevice(Context context, String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            device = null;
            return false;
        }
        device = adapter.getRemoteDevice(mac);
        return true;
    }

    /**
     * The reader's link protocol is not part of this stand-in, so the connection always fails.
     */
    public boolean connectDevice() {
        connected = false;
        return false;
    }

    public boolean isConnect() {
        return connected;
    }

    public void closeDevice() {
        connected = false;
        device = null;
    }
}
