package com.telnevio.rainbow.browser.jsapi.plugin.device.idcard.bluetooth;

/**
 * How many times one card (by reader serial) was read on one reader (by MAC address) since the
 * counts were last reported.
 */
class ReadRecord {

    private String mac;
    private String serialNo;
    private int times;

    String getMac() {
        return mac;
    }

    void setMac(String mac) {
        this.mac = mac;
    }

    String getSerialNo() {
        return serialNo;
    }

    void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    int getTimes() {
        return times;
    }

    void setTimes(int times) {
        this.times = times;
    }
}
