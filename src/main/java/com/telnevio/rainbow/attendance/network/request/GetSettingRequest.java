package com.telnevio.rainbow.attendance.network.request;

/**
 * Asks for the user's attendance setting; date is the update date of the copy already held.
 * Setters only.
 */
public class GetSettingRequest {

	private String uid;
	private long date;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
