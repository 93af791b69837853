/*
 * Carries one clock-in: user id, platform, location, device, Wi-Fi and an interval.
 * OfflineClockinRequest builds one from a stored clock-in, copying its references and setting the
 * interval from its date.
 */
package com.telnevio.rainbow.attendance.network.request;

import com.telnevio.rainbow.attendance.model.AttendanceDeviceItem;
import com.telnevio.rainbow.attendance.model.AttendanceLBSItem;
import com.telnevio.rainbow.common.model.WifiIds;

public class ClockinRequest {

	private String uid;
	private int platform;
	private AttendanceLBSItem lbs;
	private AttendanceDeviceItem device;
	private WifiIds wifi;
	/**
	 * Stays 0 unless set; OfflineClockinRequest sets it only when the elapsed time since its date
	 * is positive.
	 */
	private long interval = 0L;
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Platform has a setter but no getter in this class.
	 */
	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setLbs(AttendanceLBSItem lbs) {
		this.lbs = lbs;
	}

	public void setDevice(AttendanceDeviceItem device) {
		this.device = device;
	}

	public void setWifi(WifiIds wifi) {
		this.wifi = wifi;
	}
	
	public String getUid() {
		return this.uid;
	}
	
	public AttendanceLBSItem getLbs() {
		return this.lbs;
	}
	
	public AttendanceDeviceItem getDevice() {
		return this.device;
	}
	
	public WifiIds getWifi() {
		return this.wifi;
	}
	
	public long getInterval() {
		return this.interval;
	}
	
	public void setInterval(long interval) {
		this.interval = interval;
	}
}
