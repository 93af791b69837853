/*
 * Setter-only payload for a Wi-Fi sign-in. QaModelImpl.sendWifiInfo fills every field and
 * serializes the object with Gson as the request input, so the private field names become the JSON
 * keys and renaming one changes what is sent.
 */
package com.telnevio.rainbow.main.features.msglist.model;

public class WifiSignInData {
    private String type;

    private String ssid;
    private String bssid;

    private String deviceDesc;
    private String deviceId;

    private String eventKey;

    public void setType(String type) {
        this.type = type;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }
}
