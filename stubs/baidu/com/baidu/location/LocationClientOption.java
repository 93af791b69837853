/*
 * Stand-in for the Baidu location SDK: the settings LocationClient reads when it asks Android's
 * LocationManager for fixes. Defaults as in the SDK: gcj02 coordinates, scan span 0 (one fix per
 * request), no GPS, no address.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** Network and GPS. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan = 0;
    boolean openGps = false;
    boolean isNeedAddress = false;

    /**
     * As in the SDK, high accuracy turns GPS on and battery saving turns it off.
     */
    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
        this.openGps = mode == LocationMode.Hight_Accuracy;
    }

    /**
     * "gcj02", "bd09ll", or anything else for the device's own WGS84 coordinates.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Under 1000 ms one fix is delivered per start()/requestLocation(); otherwise a fix at most
     * every scanSpan ms while started.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /**
     * "all" asks for the address, as setIsNeedAddress(true) does.
     */
    public void setAddrType(String addrType) {
        this.isNeedAddress = "all".equals(addrType);
    }

    /**
     * No effect here: BDLocation offers no location description.
     */
    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    /**
     * No effect here: GPS fixes are delivered as the scan span allows either way.
     */
    public void setLocationNotify(boolean locationNotify) {
    }

    /**
     * No effect here: BDLocation offers no device direction.
     */
    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    boolean usesGps() {
        return openGps && locationMode != LocationMode.Battery_Saving;
    }
}
