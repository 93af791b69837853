/*
 * Carries a stay report: user id, a date and a local date, the stay records and the device. It has
 * setters only; nothing in this class reads the fields back.
 */
package com.telnevio.rainbow.attendance.network.request;

import com.telnevio.rainbow.attendance.model.AttendanceDeviceItem;
import com.telnevio.rainbow.attendance.model.StayRecord;

import java.util.ArrayList;

public class ReportStayRequest {
	
	private String uid;
	private long date;
	private long local_date;
	private ArrayList<StayRecord> records;
	private AttendanceDeviceItem device;
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setDate(long date) {
		this.date = date;
	}
	
	public void setLocalDate(long date) {
		this.local_date = date;
	}
	
	/**
	 * Keeps the given list itself, so later changes to that list show up in the request.
	 */
	public void setRecords(ArrayList<StayRecord> records) {
		this.records = records;
	}
	
	public void setDevice(AttendanceDeviceItem device) {
		this.device = device;
	}
}
