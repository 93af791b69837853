package com.telnevio.rainbow.attendance.model;

/**
 * One stay-detection interval, start and end in the same time unit as the stay setting's detect
 * interval, and the status codes found in it.
 */
public class StayRecord {

	private int start;
	private int end;
	private String status;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
