/*
 * Holds a device's id, model, maker, OS and IMSI, and treats the device as empty whenever its id
 * is null or empty.
 */
package com.telnevio.rainbow.attendance.model;

import android.text.TextUtils;

public class AttendanceDeviceItem {
	
	public String id = "";
	public String model = "";
	public String manufacturer = "";
	public String os = "";
	public String imsi = "";
	
	public boolean isEmpty() {
		if(TextUtils.isEmpty(this.id)) {
			return true;
		}
		
		return false;
	}	
}
