/*
 * Plain holder of a version string and a long date, each with a getter and a setter.
 */
package com.telnevio.rainbow.common.model;

/**
 * 记录-提醒过的升级信息
 */
public class UpgradeNotifyStamp {

	private String vn;
	private long date;

	
	public String getVn() {
		return vn;
	}
	
	public void setVn(String vn) {
		this.vn = vn;
	}
	
	public long getDate() {
		return date;
	}
	
	public void setDate(long date) {
		this.date = date;
	}
}
