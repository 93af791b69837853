/*
 * Holds the attendance rules for one user: periods, a list of integer attendance types, Wi-Fi
 * networks, map locations with a range, a signout flag and two dates. The list getters return the
 * stored lists themselves, not copies, so changes made through them change this object. isEmpty
 * decides usability from the periods and types alone.
 */
package com.telnevio.rainbow.attendance.model;

import android.support.v7.AttendanceConstants;

import com.telnevio.rainbow.common.model.WifiIds;

import java.util.ArrayList;

public class AttendanceSetting {
	
	/**
	 * Date of the setting itself, kept apart from lastUpdateDate, which has its own getter and
	 * setter.
	 */
	private long update_date = 0L;
	private ArrayList<AttendancePeriodItem> attend_periods = new ArrayList<AttendancePeriodItem>();
	private int need_signout = 0;
	private ArrayList<Integer> attend_types = new ArrayList<Integer>();
	private int concurrent = 0;
	private ArrayList<WifiIds> wifis = new ArrayList<WifiIds>();
	private ArrayList<AttendanceLBSItem> lbs_locations = new ArrayList<AttendanceLBSItem>();
	/**
	 * Starts at a shared constant rather than zero, so an object that never receives a range still
	 * carries that constant.
	 */
	private int lbs_range = AttendanceConstants.defaultInterval;
	private long lastUpdateDate;

	public long getUpdateDate() {
		return this.update_date;
	}
	
	public void setUpdateDate(long date) {
		this.update_date = date;
	}
	
	public ArrayList<AttendancePeriodItem> getAttendPeriods() {
		return this.attend_periods;
	}
	
	public void setAttendPeriod(ArrayList<AttendancePeriodItem> periods) {
		this.attend_periods = periods;
	}
	
	/**
	 * Signout is required only when need_signout equals defaultStatus exactly; any other value means it is
	 * not required.
	 */
	public boolean needSignout() {
		return this.need_signout == AttendanceConstants.defaultStatus;
	}
	
	public ArrayList<Integer> getAttendTypes() {
		return this.attend_types;
	}
	
	public void setAttendTypes(ArrayList<Integer> types) {
		this.attend_types = types;
	}
	
	public int getConcurrent() {
		return this.concurrent;
	}
	
	public void setConcurrent(int concurrent) {
		this.concurrent = concurrent;
	}
	
	public ArrayList<WifiIds> getWifis() {
		return this.wifis;
	}
	
	public void setWifis(ArrayList<WifiIds> wifis) {
		this.wifis = wifis;
	}
	
	/**
	 * Returns the stored list itself; this class has no setter for it.
	 */
	public ArrayList<AttendanceLBSItem> getLBSLocations() {
		return this.lbs_locations;
	}
	
	public int getLBSRange() {
		return lbs_range;
	}
	
	public long getLastUpdateDate() {
		return this.lastUpdateDate;
	}
	
	public void setLastUpdateDate(long date) {
		this.lastUpdateDate = date;
	}
	
	/**
	 * Both periods and types must be non-null and non-empty; Wi-Fi networks and locations are not
	 * checked, so a setting that has periods and types but neither of those still counts as not
	 * empty.
	 */
	public boolean isEmpty() {
		if(this.attend_periods == null || this.attend_periods.size()==0) {
			return true;
		}
		
		if(this.attend_types == null || this.attend_types.size() ==0 ) {
			return true;
		}
		
		return false;
	}
}
