/*
 * Holds a response's error code and message; both are read-only here.
 */
package com.telnevio.rainbow.attendance.network.response;

public class BaseResponse {

	private int errcode;
	private String errmsg;

	public int getErrcode() {
		return this.errcode;
	}

	public String getErrmsg() {
		return this.errmsg;
	}
}
