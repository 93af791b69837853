/*
 * Finds Bluetooth devices whose name matches a regular expression and reports them to a listener.
 * scan checks the adapter. If Bluetooth is off, it registers this receiver and asks the user to
 * turn it on, and the STATE_ON broadcast then starts discovery. Discovery broadcasts arrive in
 * onReceive, where matching devices not yet seen (compared by address) collect in one list that is
 * handed to the listener. In auto mode the first match stops the search and finishes it. The
 * registered flag keeps receiver registration and unregistration paired.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.LogHelper;

import java.util.ArrayList;

public class DeviceFinder extends BroadcastReceiver {

    /**
     * Found devices are added to the list only while a listener is set, so with no listener
     * nothing accumulates.
     */
    private DeviceListener foundListener;

    /**
     * Matched against the whole device name with String.matches; a device with no name is tested
     * as the text "null".
     */
    private String pattern;

    /**
     * When true, the first new matching device stops discovery and is reported through onFinish
     * instead of onDeviceFound.
     */
    private boolean isAuto;

    /**
     * scan never returns BLUETOOTH_NOT_OPEN, because it turns that case into OK after requesting
     * enable; stopSearch can return it.
     */
    public static final int NO_BLUETOOTH = -1, BLUETOOTH_NOT_OPEN = -2, OK = 0;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Lets register and unregister each run once per cycle, since Context.unregisterReceiver
     * throws for a receiver that is not registered.
     */
    private boolean registered;

    /**
     * Replaced by each startSearch, so results from an earlier run are not reported again;
     * callbacks receive this same list object.
     */
    private ArrayList<BluetoothDevice> devices;

    /**
     * Set on any STATE_ON broadcast received while registered, so closeBluetooth only turns off a
     * radio this finder saw turned on.
     */
    private boolean openByFinder;

    public interface DeviceListener {
        void onDeviceFound(ArrayList<BluetoothDevice> devices);

        void onFinish(ArrayList<BluetoothDevice> devices);
    }

    public void setFoundListener(DeviceListener listener) {
        this.foundListener = listener;
    }

    /**
     * Example: with Bluetooth off, the enable prompt is shown, OK is returned, and discovery
     * starts later from onReceive; with no adapter, NO_BLUETOOTH is returned and nothing else
     * happens.
     */
    public int scan(Context context, String pattern, boolean isAuto) {
        this.pattern = pattern;
        this.isAuto = isAuto;

        int ret = checkBlueTooth();

        if (ret != NO_BLUETOOTH) {
            if (ret == BLUETOOTH_NOT_OPEN) {
                openBlueTooth(context);
            } else {
                startSearch(context);
            }
            ret = OK;
        }

        return ret;
    }

    /**
     * Fetches the default adapter again on each call, so scan and stopSearch both refresh
     * bluetoothAdapter.
     */
    private int checkBlueTooth() {
        int ret = OK;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            ret = NO_BLUETOOTH;
        } else if (!bluetoothAdapter.isEnabled()) {
            ret = BLUETOOTH_NOT_OPEN;
        }

        return ret;
    }

    private void openBlueTooth(Context context) {
        if (!bluetoothAdapter.isEnabled()) {
            // Registers before the request so the later ACTION_STATE_CHANGED broadcast reaches
            // onReceive.
            registerSearchReceiver(context);
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(intent);
        }
    }

    private int startSearch(Context context) {
        devices = new ArrayList<>();

        // A running discovery is cancelled with the receiver detached, then the receiver is
        // attached again for the new run.
        if (bluetoothAdapter.isDiscovering()) {
            unregisterSearchReceiver(context);
            bluetoothAdapter.cancelDiscovery();
        }

        registerSearchReceiver(context);

        bluetoothAdapter.startDiscovery();

        return OK;
    }

    private void registerSearchReceiver(Context context) {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(this, filter);

            registered = true;
        }
    }

    private void unregisterSearchReceiver(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    /**
     * Acts only when Bluetooth is on; when it is off, nothing is cancelled or unregistered and
     * BLUETOOTH_NOT_OPEN is returned.
     */
    public int stopSearch(Context context) {
        int ret = OK;
        ret = checkBlueTooth();
        if (ret == OK) {
            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            unregisterSearchReceiver(context);
        }
        return ret;
    }

    public boolean closeBluetooth(Context context) {
        unregisterSearchReceiver(context);
        // Unregistering always happens; the radio is disabled only when openByFinder is set, and
        // the result of disable() is returned.
        return openByFinder && bluetoothAdapter != null && bluetoothAdapter.disable();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        LogHelper.logMessage("idc", "action: " + action);

        switch (action) {
            case BluetoothDevice.ACTION_FOUND:
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogHelper.logMessage("idc", "device:" + device.getName() + " " + device.getAddress());

                // A device is reported only if its name matches the pattern and its address is not
                // already in the list.
                if (isValidDevice(device)) {
                    if (!isDeviceExist(device)) {
                        if (foundListener != null) {

                            LogHelper.logMessage("idc", "valid device:" + device.getName() + " " + device.getAddress());

                            devices.add(device);

                            // In auto mode the list holds just this one device when onFinish is
                            // called.
                            if (isAuto) {
                                stopSearch(context);
                                foundListener.onFinish(devices);
                            } else {
                                foundListener.onDeviceFound(devices);
                            }
                        }
                    }
                }
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                // Reports the collected list when discovery ends, even if it is empty.
                if (foundListener != null) {
                    foundListener.onFinish(devices);
                }
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // The default of 0 matches neither case below, so a missing state is ignored.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_ON:
                        openByFinder = true;
                        startSearch(context);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        stopSearch(context);
                        break;
                }
                break;
        }
    }

    /**
     * An invalid regular expression or a null pattern throws inside matches; the exception is
     * caught and the device counts as invalid. Example: pattern "IDC.*" accepts the name "IDC-01"
     * and rejects "Phone".
     */
    private boolean isValidDevice(BluetoothDevice device) {
        boolean isValid = false;
        if (device != null) {
            String name = device.getName();
            if (name == null) {
                name = "null";
            }
            try {
                isValid = name.matches(pattern);
            } catch (Exception ignored) {
            }
        }
        return isValid;
    }

    /**
     * Linear search by address, so the same device found twice in one run is kept once.
     */
    private boolean isDeviceExist(BluetoothDevice newDevice) {
        boolean exist = false;
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equals(newDevice.getAddress())) {
                exist = true;
                break;
            }
        }
        return exist;
    }
}
