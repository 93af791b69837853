package com.telnevio.rainbow.common.model;

import com.baidu.mapapi.model.LatLng;

/**
 * A location: the device's last fix (coordinates, accuracy radius as scale, time of the fix) or a
 * place from a location message (name, address parts, contact details). Location messages carry
 * a JSON array of these, so the fields follow the message's keys.
 */
public class LBSLocation {
	private String name;
	private double latitude;
	private double longitude;
	private double altitude;
	private float scale;
	private long update_date;
	private String province;
	private String city;
	private String adr;
	private String tel;
	private String email;
	private String detail_url;
	private String detail;

	/**
	 * True while no coordinates are known, as for a location that was never fixed.
	 */
	public boolean isEmpty() {
		return latitude == 0 && longitude == 0;
	}

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}

	/**
	 * "longitude,latitude", the order the static map URLs use.
	 */
	public String getLocationString() {
		return longitude + "," + latitude;
	}

	/**
	 * Province, city and the rest of the address joined, skipping parts that are not set.
	 */
	public String getFullAddress() {
		StringBuilder sb = new StringBuilder();
		if (province != null) {
			sb.append(province);
		}
		if (city != null) {
			sb.append(city);
		}
		if (adr != null) {
			sb.append(adr);
		}
		return sb.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public double getAltitude() {
		return altitude;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setUpdateDate(long updateDate) {
		this.update_date = updateDate;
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

	public String getTel() {
		return tel;
	}

	public String getEmail() {
		return email;
	}

	public String getDetailUrl() {
		return detail_url;
	}

	public String getDetail() {
		return detail;
	}
}
