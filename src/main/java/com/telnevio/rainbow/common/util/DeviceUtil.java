/*
 * Collects hardware, telephony and Wi-Fi facts about the running device, mostly through static
 * helpers that catch errors and return empty strings or empty objects instead of throwing. The
 * device id path runs getDeviceId, then buildDeviceIdentifiers, then isUsableId on each value,
 * then Md5Util.md5Hex, and keeps the result in AppSettings so it is generated only while the
 * stored value is empty. buildDevice bundles that id with build and operator values into a Device.
 * The Wi-Fi helpers each query ConnectivityManager and WifiManager on their own, sharing no state
 * and needing no call order.
 */
package com.telnevio.rainbow.common.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.AppSettings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.telnevio.rainbow.common.model.Device;
import com.telnevio.rainbow.common.model.WifiIds;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

    /**
     * Calling this may generate and store a new device id as a side effect of getDeviceId. imsi
     * receives the operator code from getNetworkOperator, which is empty when the telephony
     * service is missing or fails, and manufacturer takes Build.BRAND.
     */
    public static Device buildDevice(Context context) {
        Device device = new Device();
        device.id = getDeviceId(context);
        device.model = android.os.Build.MODEL;
        device.platform = "ANDROID";
        device.sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        device.releaseVersion = android.os.Build.VERSION.RELEASE;
        device.manufacturer = android.os.Build.BRAND;
        device.imsi = getNetworkOperator(context);
        return device;
    }

    /**
     * Returns the value from AppSettings.getInstance(context).getRegId() unchanged unless it equals the empty string. Only
     * in that case is a new id built and passed to d().
     */
    public static String getDeviceId(Context context) {
        String regId = AppSettings.getInstance(context).getRegId();
        Log.d("regId", regId);
        // Only the empty string triggers generation; any other stored value is returned as it is.
        if (("").equals(regId)) {
            JSONObject deviceIdObj = buildDeviceIdentifiers(context);
            // s is built as three segments, device-or-serial, then Bluetooth MAC, then android id,
            // joined by underscores and each left empty when its source is unusable. Example:
            // unusable device id, serial ABC123, all-zero Bluetooth MAC and android id f00d12 give
            // ABC123__f00d12, which is then hashed.
            String s = "";
            try {
                String deviceId = deviceIdObj.getString("device_id");
                String serialNumber = deviceIdObj.getString("serial_number");
                String bluetoothMac = deviceIdObj.getString("bluetooth_mac");
                String androidId = deviceIdObj.getString("android_id");

                // The telephony device id takes priority; the serial is used only when the device
                // id fails isUsableId.
                if (isUsableId(deviceId)) {
                    s = s + deviceId + "_";
                } else if (isUsableId(serialNumber)) {
                    s = s + serialNumber + "_";
                } else {
                    s = s + "_";
                }
                // An all-zero Bluetooth address counts as missing.
                if (isUsableId(bluetoothMac) && !"00:00:00:00:00:00".equals(bluetoothMac)) {
                    s = s + bluetoothMac + "_";
                } else {
                    s = s + "_";
                }
                // No underscore follows this last segment, so the result when nothing is usable is
                // exactly two underscores.
                if (isUsableId(androidId) && !"9774d56d682e549c".equals(androidId)) {
                    s = s + androidId;
                }

                // With no usable source the id falls back to a random UUID, which differs on each
                // generation; otherwise the MD5 hex gives the same id for the same hardware
                // values, and the raw values do not appear in it.
                if (s.equals("__")) {
                    s = UUID.randomUUID().toString();
                } else {
                    s = Md5Util.md5Hex(s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                s = UUID.randomUUID().toString();
            }

            // The final id is a1_ followed by either 32 hex digits or a 36-character UUID; storing
            // it is what lets later calls take the early return.
            regId = "a1" + "_" + s;
            AppSettings.getInstance(context).setRegId(regId);
        }
        return regId;
    }

    /**
     * Converts the default display width from pixels to density-independent units, rounded to
     * nearest: 1080 px at density 3.0 gives 360.
     */
    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = Math.round(metrics.widthPixels / metrics.density);
        return width;
    }

    /**
     * Below API 23 the connected Wi-Fi info is tried first, ignoring null and the two listed fixed
     * addresses. On newer APIs, after an exception, or when nothing usable came back, the wlan0
     * interface address is read instead; an empty string means neither source produced one.
     */
    public static String getMacAddress(Context context) {
        String macRet = "";
        try {
            if (Build.VERSION.SDK_INT < 23) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String mac_address = wifiInfo.getMacAddress();
                    if (mac_address != null && !"00:00:00:00:00:00".equals(mac_address) && !"02:00:00:00:00:00".equals(mac_address)) {
                        macRet = mac_address;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(macRet)) {
            macRet = getWlanMacAddress();
        }
        return macRet;
    }

    /**
     * Walks every network interface, formats each non-empty hardware address as colon-separated
     * uppercase hex pairs, and returns the first whose interface name is wlan0; other interfaces
     * are formatted and then skipped, and "" is returned when none matches or enumeration throws.
     */
    private static String getWlanMacAddress() {
        try {
            Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces();
            while (list.hasMoreElements()) {
                NetworkInterface nif = list.nextElement();
                byte[] macAddressBytes = nif.getHardwareAddress();
                if (macAddressBytes == null || macAddressBytes.length == 0) {
                    continue;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macAddressBytes) {
                    // Formatter prints a negative byte as unsigned, so (byte) -85 becomes AB;
                    // bytes 0x02 and 0xAB build 02:AB: before the trailing colon is removed below.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                String macSerial = res1.toString();

                if (TextUtils.equals(nif.getName(), "wlan0")) {
                    return macSerial;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the operator code from TelephonyManager, or "" when the service is missing or the
     * call throws.
     */
    public static String getNetworkOperator(Context context) {
        String networkOperator = "";
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                networkOperator = telephonyManager.getNetworkOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkOperator;
    }

    /**
     * Each of the four keys is put even when its source is missing or throws SecurityException, so
     * getDeviceId can read all of them with getString.
     */
    private static JSONObject buildDeviceIdentifiers(Context context) {

        JSONObject jsonObject = new JSONObject();
        String deviceId = "";
        String serialNumber = "";
        String bluetoothMac = "";
        String android_id = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    // nullToEmpty matters because org.json drops a key when put is given null,
                    // which would make the later getString throw.
                    deviceId = nullToEmpty(tm.getDeviceId());
                    jsonObject.put("device_id", deviceId);
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                    jsonObject.put("device_id", "");
                }
            } else {
                jsonObject.put("device_id", "");
            }

            serialNumber = nullToEmpty(android.os.Build.SERIAL);
            jsonObject.put("serial_number", serialNumber);

            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                try {
                    bluetoothMac = nullToEmpty(bluetoothAdapter.getAddress());
                    jsonObject.put("bluetooth_mac", bluetoothMac);
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                    jsonObject.put("bluetooth_mac", "");
                }
            } else {
                jsonObject.put("bluetooth_mac", "");
            }

            android_id = nullToEmpty(Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonObject.put("android_id", android_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static String nullToEmpty(String s) {
        return null == s ? "" : s;
    }

    /**
     * Because matches must cover the whole string, 000000 and a single a are rejected as one
     * repeated character, ab12 passes, and 12**34 is rejected for its asterisks.
     */
    private static boolean isUsableId(String id) {
        // rejects empty ids, ids made of one repeated character and masked ids containing '*'
        return id != null && !"".equals(id) && !id.matches("([0-9a-zA-Z])\\1*$") && !id.matches(".*\\*.*");
    }

    /**
     * Fills WifiIds only while Wi-Fi is connected; any exception, such as a null network info, is
     * caught and leaves the object as constructed or partly filled.
     */
    public static WifiIds getWifiIds(Context context) {
        WifiIds wifiIds = new WifiIds();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetwork.isConnected()) {
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    wifiIds.bssid = wifiInfo.getBSSID();
                    String ssid = wifiInfo.getSSID();
                    // A quoted SSID such as "Home" is stored as Home without the quotes; an
                    // unquoted one leaves ssid unset.
                    if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        wifiIds.ssid = ssid.substring(1, ssid.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiIds;
    }

    /**
     * Returns the BSSID of the connected access point, or "" when Wi-Fi is not connected,
     * connection info is null, or any exception occurs.
     */
    public static String getConnectedBssid(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetwork.isConnected()) {
                String bssid = "";
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    bssid = wifiInfo.getBSSID();
                } else {
                    bssid = "";
                }
                return bssid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lists each cached scan result as an object holding bssid and ssid. The cast needs
     * getScanResults to return an ArrayList; a failed cast, a null list or any other exception is
     * caught, and the array holds whatever entries were added before it.
     */
    public static JSONArray getScanResultsJson(Context context) {
        JSONArray scanResultsJson = new JSONArray();
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ArrayList<ScanResult> scanResultList = (ArrayList<ScanResult>) wifiMgr.getScanResults();
            for (ScanResult scanRet : scanResultList) {
                JSONObject result = new JSONObject();
                result.put("bssid", scanRet.BSSID);
                result.put("ssid", scanRet.SSID);
                scanResultsJson.put(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scanResultsJson;
    }

}
