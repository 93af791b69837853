/*
 * Holds the stay-detection setting: a status code, a detect interval and a report interval that
 * start at shared constants, and an update date. StatisticService reads the status to choose which
 * check runs (1 or 2, others do nothing) and compares elapsed minutes with the detect interval.
 */
package com.telnevio.rainbow.attendance.model;

import android.support.v7.AttendanceConstants;

public class StaySetting {

	private int status = 0;
	private int detect_interval = AttendanceConstants.staleDays;
	private int report_interval = AttendanceConstants.maxRecords;
	private long update_date = 0L;

	public int getStatus() {
		return this.status;
	}

	public int getDetectInterval() {
		return this.detect_interval;
	}

	public int getReportInterval() {
		return this.report_interval;
	}

	public long getUpdateDate() {
		return this.update_date;
	}

	public void setUpdateDate(long date) {
		this.update_date = date;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDetectInterval(int detectInterval) {
		this.detect_interval = detectInterval;
	}

	public void setReportInterval(int reportInterval) {
		this.report_interval = reportInterval;
	}
}
