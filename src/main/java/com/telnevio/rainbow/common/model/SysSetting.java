/*
 * Holds three on/off switches, for notifications, sound and vibration, each set by a setter and
 * read through a matching isXEnable getter; all three start true.
 */
package com.telnevio.rainbow.common.model;

public class SysSetting {
	private boolean notify = true;
	private boolean sound = true;
	private boolean vibrate = true;
	
	public void setNotify(boolean notify) {
		this.notify = notify;
	}
	
	public boolean isNotifyEnable() {
		return notify;
	}
	
	public void setSound(boolean sound) {
		this.sound = sound;
	}
	
	public boolean isSoundEnable() {
		return sound;
	}
	
	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
	
	public boolean isVibrateEnable() {
		return vibrate;
	}
}
