/*
 * Holds a coordinate with accuracy and a name, and builds a Baidu LatLng from it with latitude
 * passed first.
 */
package com.telnevio.rainbow.attendance.model;

import com.baidu.mapapi.model.LatLng;

public class AttendanceLBSItem {
	
	public double lng = 0.0D;
	public double lat = 0.0D;
	public float accuracy= 0.0f;
	public String name;
	
	public LatLng getLatLng() {
		return new LatLng(lat, lng);
	}
}
