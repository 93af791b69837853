/*
 * Holds an error code and message plus a StaySetting, with the same field layout as
 * GetSettingResponse.
 */
package com.telnevio.rainbow.attendance.network.response;

import com.telnevio.rainbow.attendance.model.StaySetting;

public class GetStaySettingResponse {

	private int errcode;
	private String errmsg;
	private StaySetting setting;

	public int getErrcode() {
		return this.errcode;
	}

	public String getErrmsg() {
		return this.errmsg;
	}

	public StaySetting getSetting() {
		return this.setting;
	}
}
