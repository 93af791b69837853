/*
 * Carries only the user id when asking for a stay setting.
 */
package com.telnevio.rainbow.attendance.network.request;

public class GetStaySettingRequest {

	private String uid;
	
	public void setUid(String uid) {
		this.uid = uid;
	}
}
