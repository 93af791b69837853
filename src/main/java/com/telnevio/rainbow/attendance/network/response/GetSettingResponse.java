/*
 * Holds an error code and message plus the AttendanceSetting returned with them, declaring the
 * same two fields as BaseResponse rather than extending it.
 */
package com.telnevio.rainbow.attendance.network.response;

import com.telnevio.rainbow.attendance.model.AttendanceSetting;

public class GetSettingResponse {
	
	private int errcode;
	private String errmsg;
	private AttendanceSetting setting;
	
	public int getErrcode() {
		return this.errcode;
	}
	
	public String getErrmsg() {
		return this.errmsg;
	}
	
	public AttendanceSetting getSetting() {
		return this.setting;
	}
}
