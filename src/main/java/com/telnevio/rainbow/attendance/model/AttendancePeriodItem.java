/*
 * Holds one attendance period: a date, an integer type and an apid.
 */
package com.telnevio.rainbow.attendance.model;

public class AttendancePeriodItem {
	
	public long date = 0L;
	public int type = 0;
	public String apid;
}
