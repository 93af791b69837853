/*
 * Drives a Bluetooth ID-card reader for the JS bridge in three phases: scan for candidate devices,
 * connect to one and read cards, then release everything. A scan asks for fine-location permission
 * on the UI thread. DeviceFinder then reports devices into validDevices, which each scan replaces
 * and which connect later searches by MAC, so a read can only target an address from the latest
 * scan. Results reach the page through the held scanCallback and readCallback, both nulled on
 * release so later events are dropped. Read counts per device and card serial build up in a
 * ReadRecorder and are handed on at release.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.idcard.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.ActionCallback;
import com.tbruyelle.rxpermissions.RxPermissions;
import android.text.TextUtils;
import android.view.WindowManager;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.rainbow.browser.Resources2;
import com.telnevio.rainbow.browser.jsapi.plugin.device.common.DeviceFinder;
import com.telnevio.rainbow.common.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IDCManager {

    // 读取设备状态
    static final int STATUS_READ_SUCCESSFUL = 0;
    /**
     * Together with the success code above, these are the values a ReadListener receives;
     * readCardInfo maps the listed ones to JS statuses, and any other value, such as
     * STATUS_IS_READING or STATUS_FIND_CARD_SUCCESSFUL, falls to IDC_READ_DATA_ERROR.
     */
    static final int STATUS_NO_CARD = 1;
    static final int STATUS_DEVICE_DISCONNECTED = 2;
    static final int STATUS_IS_READING = 3;
    static final int STATUS_FIND_CARD_SUCCESSFUL = 4;// found card
    static final int STATUS_LUNCH_TASK_SUCCESSFUL = 5;
    static final int STATUS_CHECK_DEVICE_NOT_READY = 6;
    static final int STATUS_NO_ACTION = 7;

    // 读取设备错误
    static final int STATUS_ERROR_FIND_CARD = -1;
    static final int STATUS_EROR_OPEN_DEVICE_FAIL = -2;
    static final int STATUS_ERROR_CHECK_DEVICE_FAIL = -3;
    static final int STATUS_ERROR_SELECT_CARD_FAIL = -4;// select card
    static final int STATUS_ERROR_READ_FAIL = -5;
    static final int STATUS_ERROR_MAC_FORMAT_INCORRECT = -6;
    static final int STATUS_INVALID_DEVICE = -7;

    // 蓝牙连接失败错误码
    static final int ERROR_CODE_CONNECT_BLUETOOTH = -3;
    /**
     * Codes a ConnectListener passes to onFail. They share values with the STATUS_ERROR constants
     * but form a separate code space; bluetoothConnectFail appends the matching message below, and
     * an unlisted code adds none.
     */
    private static final int ERROR_CODE_CONNECT_PARAMS = -1;
    private static final int ERROR_CODE_CONNECT_SOCKET = -2;
    private static final int ERROR_CODE_CONNECT_DATA_STREAM = -4;

    private static final String ERROR_MSG_CONNECT_BLUETOOTH = "连接蓝牙设备出错";
    private static final String ERROR_MSG_CONNECT_PARAMS = "参数不正确";
    private static final String ERROR_MSG_CONNECT_SOCKET = "创建Socket出错";
    private static final String ERROR_MSG_CONNECT_DATA_STREAM = "获取数据流出错";

    /**
     * Used by IDCardPlugin when a read request gives no interval, then passed unchanged to
     * CardReader.connect.
     */
    static final int DEFAULT_READ_INTERVAL = 3000;

    /**
     * Created on the first getInstance call; init must run before any other method, because
     * context, deviceFinder and cardReader stay null until then.
     */
    private static IDCManager instance;

    private CardReader cardReader;

    private Context context;

    private DeviceFinder deviceFinder;
    /**
     * Replaced wholesale by the scan listener and reset on release; getValidDevice looks up MAC
     * addresses only here.
     */
    private ArrayList<BluetoothDevice> validDevices = new ArrayList<>();

    private BaseCallback scanCallback;
    private BaseCallback readCallback;

    /**
     * Non-null means a device counts as connected; isConnected and sameAddress rely on it, and
     * addReadTime uses its address as the record key.
     */
    private BluetoothDevice connectedDevice;
    private ReadRecorder readRecorder = new ReadRecorder();

    public static IDCManager getInstance() {
        if (instance == null) {
            instance = new IDCManager();
        }
        return instance;
    }

    private IDCManager() {
    }

    /**
     * The context must be an Activity, since later calls cast it for runOnUiThread, RxPermissions
     * and window flags. Calling init again builds a new DeviceFinder, and a listener set on the
     * old one does not carry over.
     */
    public void init(Context context) {
        this.context = context;
        deviceFinder = new DeviceFinder();
        cardReader = CardReaderCR200.getInstance();
    }

    /**
     * Disconnects only when the reader reports a live link; connectedDevice is left as is, so
     * callers clear it separately.
     */
    private void resetReader() {
        if (cardReader != null && cardReader.isConnected()) {
            cardReader.disconnect();
        }
    }

    private void clearConnectedStatus() {
        this.connectedDevice = null;
    }

    /**
     * Records the device only while a read callback is held, so after bluetoothRelease has nulled
     * readCallback a late connect or read result cannot mark a device connected again.
     */
    private void setConnectedStatus(BluetoothDevice device) {
        if (readCallback != null) {
            this.connectedDevice = device;
        }
    }

    private boolean isConnected() {
        return connectedDevice != null;
    }

    void bluetoothScan(String pattern, BaseCallback callback) {
        // Emptying the list first means a read started before new results arrive finds no device.
        validDevices = new ArrayList<>();
        scanCallback = callback;
        DeviceFinder.DeviceListener listener = new DeviceFinder.DeviceListener() {
            @Override
            public void onDeviceFound(ArrayList<BluetoothDevice> devices) {
                // Intermediate results go out with finish 0 and the callback kept open for more.
                validDevices = devices;
                onScanSuccess(false, validDevices);
            }

            @Override
            public void onFinish(ArrayList<BluetoothDevice> devices) {
                validDevices = devices;
                // A finished scan with no devices reports IDC_NO_VALID_DEVICE but still keeps the
                // callback.
                if (validDevices.isEmpty()) {
                    scanCallbackFail(ApiConfig.Status.IDC_NO_VALID_DEVICE, true);
                } else {
                    onScanSuccess(true, validDevices);
                }
            }
        };
        // The listener is set before the scan starts in requestPermission, so early results reach
        // this scan's listener.
        deviceFinder.setFoundListener(listener);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // RxPermissions works against the Activity, so the request and the scan it starts
                // are posted to the UI thread.
                requestPermission(pattern, false, scanCallback);
            }
        });
    }

    private void requestPermission(final String pattern, final boolean singleScan, final BaseCallback callback) {
        final RxPermissions rxPermission = new RxPermissions((Activity) context);
        rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(
                        new ActionCallback<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {    //permission is granted
                                    // A result of -1 reports unsupported Bluetooth and -2 reports
                                    // Bluetooth switched off, both ending the JS call; other
                                    // values report nothing here, and results arrive only through
                                    // the listener.
                                    int status = deviceFinder.scan(context, pattern, singleScan);
                                    if (status == -1) {
                                        callbackFail(ApiConfig.Status.IDC_BLUETOOTH_NOT_SUPPORT, callback, false);
                                    } else if (status == -2) {
                                        callbackFail(ApiConfig.Status.IDC_BLUETOOTH_NOT_OPEN, callback, false);
                                    }
                                } else {    //permission denied
                                    ToastUtil.showToast(context, Resources2.StringRes.yzlbrowser_permission_location_not_required);
                                    // Denial shows a toast, then fails with keepCallback false, so
                                    // the scan call ends.
                                    callbackFail(ApiConfig.Status.IDC_NO_LOCATION_PERMISSION, callback, false);
                                }
                            }
                        },
                        new ActionCallback<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
    }

    public void bluetoothConnectAndRead(String mac, int interval, BaseCallback callback) {
        // A reconnect is flagged only when a device is connected and the MAC differs. Example:
        // connected to A, read(B) gives true, read(A) gives false, but connect still resets the
        // reader and reconnects to A.
        boolean isReconnect = (isConnected() && !sameAddress(mac));
        connect(isReconnect, mac, interval, callback);
    }

    private void connect(boolean isReconnect, String mac, int interval, BaseCallback callback) {
        resetReader();

        if (isReconnect) {
            // 释放其他资源
            if (cardReader != null) {
                cardReader.disconnect();
            }
            clearConnectedStatus();
        }
        // Replacing readCallback before the lookup means the previous JS read call gets no further
        // results.
        readCallback = callback;
        BluetoothDevice device = getValidDevice(mac);
        if (device == null) {
            // A MAC not in the latest scan list fails at once, without touching the reader.
            callback.error(ApiConfig.Status.IDC_CONNECTION_FAIL_PARAMS);
        } else {
            connectDevice(device, interval);
        }
    }

    private boolean sameAddress(String mac) {
        return connectedDevice.getAddress().equals(mac);
    }

    /**
     * Builds {"devices":[{"name","mac"}],"finish":0|1}, and the callback is kept open only while
     * the scan is unfinished. A device with no name is sent with the text "null". A JSONException
     * is only logged, and nothing is sent.
     */
    private void onScanSuccess(boolean isFinished, ArrayList<BluetoothDevice> devices) {
        try {
            JSONObject result =  new JSONObject();
            JSONArray devicesArray = new JSONArray();
            for (BluetoothDevice device : devices) {
                JSONObject object = new JSONObject();
                String name = device.getName();
                name = name == null ? "null" : name;
                object.put("name", name);
                object.put("mac", device.getAddress());
                devicesArray.put(object);
            }
            result.put("devices", devicesArray);
            result.put("finish", isFinished ? 1 : 0);

            scanCallbackSuccess(result, !isFinished);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * On success the flow goes on to reading, and on failure to bluetoothConnectFail; the listener
     * captures the device so the success path knows which one connected.
     */
    private void connectDevice(final BluetoothDevice device, final int interval) {
        ConnectListener connectListener = new ConnectListener() {
            @Override
            public void onSuccess() {
                onTargetDeviceConnect(device);
            }

            @Override
            public void onFail(int code) {
                bluetoothConnectFail(code);
            }
        };
        cardReader.connect(context, device, interval, connectListener);
    }

    /**
     * The device is marked connected before the ready event, and that event reaches JS before
     * reading starts, so the page sees "ready" ahead of any card result.
     */
    private void onTargetDeviceConnect(BluetoothDevice device) {
        setConnectedStatus(device);
        callbackReadReady(device);

        readCardInfo(device);
    }

    /**
     * Sends {"mac","name","_type":"ready"} on the read callback with keepCallback true, so card
     * results can follow on the same callback.
     */
    private void callbackReadReady(BluetoothDevice device) {
        try {
            JSONObject result =  new JSONObject();
            result.put("mac", device.getAddress());
            String deviceName = device.getName();
            deviceName = deviceName == null ? "null" : deviceName;
            result.put("name", deviceName);
            result.put("_type", "ready");
            readCallbackSuccess(result, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bluetoothConnectFail(int code) {
        clearConnectedStatus();
        // The message is a fixed prefix plus the text for the code. Example: code -2 gives the
        // prefix followed by ERROR_MSG_CONNECT_SOCKET; an unknown code leaves the prefix alone.
        String error = "连接设备失败 ";
        switch (code) {
            case ERROR_CODE_CONNECT_PARAMS:
                error += ERROR_MSG_CONNECT_PARAMS;
                break;
            case ERROR_CODE_CONNECT_SOCKET:
                error += ERROR_MSG_CONNECT_SOCKET;
                break;
            case ERROR_CODE_CONNECT_BLUETOOTH:
                error += ERROR_MSG_CONNECT_BLUETOOTH;
                break;
            case ERROR_CODE_CONNECT_DATA_STREAM:
                error += ERROR_MSG_CONNECT_DATA_STREAM;
                break;
            default:
                break;
        }
        // The status is a shared static value, so its message is swapped only for this one
        // callback and restored in finally even if the callback throws; other users of
        // IDC_CONNECTION_FAIL_PARAMS keep the default text.
        ApiConfig.Status status = ApiConfig.Status.IDC_CONNECTION_FAIL_PARAMS;
        String defaultMsg = status.toString();
        status.setMsg(error);
        try {
            readCallbackFail(status, true);
        } finally {
            status.setMsg(defaultMsg);
        }
    }

    private void readCardInfo(final BluetoothDevice device) {
        // Needs a live reader and a device; otherwise it fails with IDC_NO_CONNECTION and releases
        // the callback. Every reader outcome below keeps the callback open, so one read call can
        // report several results until release.
        if (cardReader.isConnected() && device != null) {
            ReadListener readListener = new ReadListener() {
                @Override
                public void readResult(CardInfo cardInfo, int code, String serialNumber) {
                    switch (code) {
                        case IDCManager.STATUS_READ_SUCCESSFUL:
                            // Re-marking the device on success makes addReadTime find
                            // connectedDevice, provided the callback is still held.
                            setConnectedStatus(device);
                            bluetoothReadDataSuccess(cardInfo);
                            addReadTime(serialNumber);
                            break;
                        case IDCManager.STATUS_NO_CARD:
                        case IDCManager.STATUS_ERROR_FIND_CARD:
                            readCallbackFail(ApiConfig.Status.IDC_NO_CARD, true);
                            break;
                        case IDCManager.STATUS_INVALID_DEVICE:
                            readCallbackFail(ApiConfig.Status.IDC_INVALID_DEVICE, true);
                            break;
                        case IDCManager.STATUS_DEVICE_DISCONNECTED:
                            cardReader.disconnect();
                            readCallbackFail(ApiConfig.Status.IDC_CONNECTION_FAIL_PARAMS, true);
                            break;
                        case IDCManager.STATUS_ERROR_MAC_FORMAT_INCORRECT:
                            readCallbackFail(ApiConfig.Status.IDC_READ_DATA_ERROR, true);
                            break;
                        case IDCManager.STATUS_CHECK_DEVICE_NOT_READY:
                            // Clearing the state means the next read request is not treated as a
                            // reconnect.
                            clearConnectedStatus();
                            readCallbackFail(ApiConfig.Status.IDC_NO_CONNECTION, true);
                            break;
                        default:
                            readCallbackFail(ApiConfig.Status.IDC_READ_DATA_ERROR, true);
                            break;
                    }
                }
            };
            cardReader.readCard(context, device.getAddress(), readListener);
            // The screen is kept on while reading; bluetoothRelease clears the flag.
            keepScreenOn();
        } else {
            readCallbackFail(ApiConfig.Status.IDC_NO_CONNECTION, false);
        }
    }

    void bluetoothRelease(String mac) {
        // The callbacks are nulled first, so reader or scanner events arriving during teardown are
        // dropped.
        scanCallback = null;
        readCallback = null;

        // the reader is released whatever address is given
        if (TextUtils.isEmpty(mac)) {
            cardReader.release();
        } else {
            if (connectedDevice == null || connectedDevice.getAddress() == null || !connectedDevice.getAddress().equals(mac)) {
                cardReader.release();
            } else {
                cardReader.release();
            }
        }

        // 取消蓝牙搜索
        deviceFinder.closeBluetooth(context);

        // After release a read needs a new scan, since getValidDevice only searches this list.
        validDevices = new ArrayList<>();

        clearConnectedStatus();

        removeKeepScreenOn();

        // save read count
        saveReadTimes();
    }

    /**
     * Lifecycle calls pass straight to the reader; resume needs the context that init stored.
     */
    public void onPause() {
        cardReader.pause();
    }

    public void onResume() {
        cardReader.resume(context);
    }

    /**
     * The photo string from CardInfo gets a PNG base64 data-URL prefix. If a put throws partway,
     * the exception is only logged and the partly filled object is still sent.
     */
    private void bluetoothReadDataSuccess(CardInfo idCardInfo) {
        //call js SDK
        JSONObject idCardResult = new JSONObject();
        try {
            idCardResult.put("name", idCardInfo.getName());
            idCardResult.put("gender", idCardInfo.getGender());
            idCardResult.put("folk", idCardInfo.getFolk());
            idCardResult.put("birthday", idCardInfo.getBirthday());
            idCardResult.put("address", idCardInfo.getAddress());
            idCardResult.put("id", idCardInfo.getId());
            idCardResult.put("agency", idCardInfo.getAgency());
            idCardResult.put("expireStart", idCardInfo.getExpireStart());
            idCardResult.put("expireEnd", idCardInfo.getExpireEnd());
            String photo = "data:image/png;base64," + idCardInfo.getPhoto();
            idCardResult.put("photo", photo);

            idCardResult.put("fingerPrint", idCardInfo.getFingerPrint());
            idCardResult.put("cardNumber", idCardInfo.getCardNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        readCallbackSuccess(idCardResult, true);
    }

    /**
     * No record is made when connectedDevice is null, for example when setConnectedStatus skipped
     * it because readCallback was null.
     */
    private void addReadTime(String serialNumber) {
        if (connectedDevice != null) {
            String mac = connectedDevice.getAddress();
            readRecorder.addRecord(mac, serialNumber);
        }
    }

    private void saveReadTimes() {
        readRecorder.saveReadCount();
    }

    /**
     * These helpers silently drop the event when the matching callback has been nulled by release.
     */
    private void scanCallbackSuccess(JSONObject result, boolean keepCallback) {
        if (scanCallback != null)
            scanCallback.success(result, keepCallback);
    }

    private void scanCallbackFail(ApiConfig.Status status, boolean keepCallback) {
        if (scanCallback != null)
            scanCallback.error(status, keepCallback);
    }

    private void readCallbackSuccess(JSONObject result, boolean keepCallback) {
        if (readCallback != null)
            readCallback.success(result, keepCallback);
    }

    private void readCallbackFail(ApiConfig.Status status, boolean keepCallback) {
        if (readCallback != null) {
            readCallback.error(status, keepCallback);
        }
    }

    /**
     * 回调
     *
     * @param isReburn 是否再次结果回调，true:则回调之后还能回调，false：回调之后不能再回调
     */
    private void callbackFail(ApiConfig.Status status, BaseCallback callback, boolean isReburn) {
        if (callback != null)
            callback.error(status, isReburn);
    }

    /**
     * An empty or null MAC gives null; matching is an exact, case-sensitive string comparison
     * against the latest scan list.
     */
    private BluetoothDevice getValidDevice(String mac) {
        if (!TextUtils.isEmpty(mac)) {
            for (BluetoothDevice device : validDevices) {
                if (device.getAddress().equals(mac)) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Window flags are changed on the UI thread through the Activity.
     */
    private void keepScreenOn() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    private void removeKeepScreenOn() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * Implemented in connectDevice; onFail receives one of the ERROR_CODE_CONNECT values.
     */
    public interface ConnectListener {
        void onSuccess();

        void onFail(int errorCode);
    }

    /**
     * The status is one of the STATUS constants above; on success the serial number keys the read
     * count.
     */
    public interface ReadListener {
        void readResult(CardInfo cardInfo, int status, String serialNumber);
    }
}
