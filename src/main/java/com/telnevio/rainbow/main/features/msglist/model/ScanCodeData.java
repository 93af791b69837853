/*
 * Setter-only holder for a scan-code event: an event key, the scan type and result, and the device
 * id and description. It is shaped like WifiSignInData, whose fields Gson turns into JSON keys.
 */
package com.telnevio.rainbow.main.features.msglist.model;

public class ScanCodeData {
    private String eventKey;

    private String scanType;
    private String scanResult;

    private String deviceId;
    private String deviceDesc;

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }
}
