/*
 * Contract for a Bluetooth card reader: connect, start repeated reads of a target address, pause,
 * resume, and release, with results given to listeners.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.idcard.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

interface CardReader {

    void connect(Context context, BluetoothDevice device, int readInterval, IDCManager.ConnectListener listener);

    void disconnect();

    boolean isConnected();

    void readCard(Context context, String targetMac, IDCManager.ReadListener listener);

    void pause();

    void resume(Context context);

    void release();
}
