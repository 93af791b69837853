/*
 * Stores a clock-in together with its own id, a period and the date it was taken.
 * getClockinRequest turns it into a ClockinRequest, copying uid, location, Wi-Fi and device but
 * not id, period, date or platform, and deriving the interval from the stored date.
 */
package com.telnevio.rainbow.attendance.network.request;

import com.telnevio.rainbow.attendance.model.AttendanceDeviceItem;
import com.telnevio.rainbow.attendance.model.AttendanceLBSItem;
import com.telnevio.rainbow.attendance.model.AttendancePeriod;
import com.telnevio.rainbow.common.model.WifiIds;

public class OfflineClockinRequest {

	private String id;
	private String uid;
	private AttendanceLBSItem lbs;
	private AttendanceDeviceItem device;
	private WifiIds wifi;
	private AttendancePeriod period;
	private long date;
	
	public String getId() {
		return this.id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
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
	
	public AttendancePeriod getPeriod() {
		return this.period;
	}
	
	public void setPeriod(AttendancePeriod p) {
		this.period = p;
	}
	
	public long getDate() {
		return this.date;
	}
	
	public void setDate(long date) {
		this.date = date;
	}
	
	/**
	 * The new request points at the same lbs, wifi and device objects, so later changes to either
	 * object are visible in both.
	 */
	public ClockinRequest getClockinRequest() {
		ClockinRequest request = new ClockinRequest();
		request.setUid(this.uid);
		request.setLbs(this.lbs);
		request.setWifi(this.wifi);
		request.setDevice(this.device);
		
		// Elapsed milliseconds from the stored date to now; e.g. a date taken 5,000 ms ago gives
		// 5000. A date now or in the future leaves the request's interval at its default of 0.
		long interval = System.currentTimeMillis() - this.date;
		if(interval>0) {
			request.setInterval(interval);
		}
		
		return request;
	}
}
