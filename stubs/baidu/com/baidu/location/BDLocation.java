/*
 * Stand-in for the Baidu location SDK: one fix as LocationClient hands it on from Android's
 * LocationManager, in the coordinate system the client's option asked for. A failed fix keeps
 * Double.MIN_VALUE as latitude and longitude (as the SDK reports it) and an error type.
 */
package com.baidu.location;

/**
 * Holds one fix and its address, and is filled only through the package-private constructor and
 * setters that LocationClient calls. The Baidu SDK's BDLocation also has public setters such as
 * setLatitude and setLocType, which this stub lacks.
 */
public class BDLocation {

    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude = Double.MIN_VALUE;
    private float radius;
    private int locType = TypeNone;

    private boolean hasAddr;
    private String addrStr;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    BDLocation(int locType) {
        this.locType = locType;
    }

    void setPosition(double latitude, double longitude, float radius, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.altitude = altitude;
    }

    void setAddress(String addrStr, String province, String city, String district, String street,
                    String streetNumber) {
        this.hasAddr = true;
        this.addrStr = addrStr;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /**
     * Accuracy of the fix in metres.
     */
    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public boolean hasAddr() {
        return hasAddr;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
