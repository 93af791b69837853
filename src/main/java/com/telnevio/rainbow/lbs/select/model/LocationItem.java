package com.telnevio.rainbow.lbs.select.model;

import com.baidu.mapapi.model.LatLng;

/**
 * One entry of the location picker: the located point, the map center or a nearby POI. address is
 * the text shown in the list; province, city and adr are its parts, as LBSLocation carries them.
 * scale is the fix's accuracy radius, and selected marks the list's chosen row.
 */
public class LocationItem {
    private String name;
    private String address;
    private String province;
    private String city;
    private String adr;
    private double latitude;
    private double longitude;
    private float scale;
    private boolean selected;

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
