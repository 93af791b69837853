package com.telnevio.rainbow.attendance.model;

/**
 * The clock-in period that applies at a given time, taken from one AttendancePeriodItem of the
 * setting: its id (apid), type and time of day. A period with no apid is empty.
 */
public class AttendancePeriod {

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

	public boolean isEmpty() {
		return apid == null || apid.isEmpty();
	}
}
