package com.telnevio.rainbow.attendance.model;

/**
 * A successful clock-in kept on the device: the period's apid and type and the clock-in time.
 */
public class AttendanceRecord {

	private String apid;
	private int type;
	private long date;

	public String getApid() {
		return apid;
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
