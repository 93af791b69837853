package com.telnevio.rainbow.common.model;

/**
 * One row of the user profile: the shown title, the profile field's key (as the backend's user
 * update takes it) and its value. The telephone row also carries whether the phone is bound and
 * whether SMS is enabled; the area row carries the chosen area.
 */
public class UserInfoItem {
	private String title;
	private String key;
	private String value;
	private int isBind;
	private int smsEnable;
	private SelectedAreaItem selectedAreaItem;

	public UserInfoItem(String title, String key, String value) {
		this.title = title;
		this.key = key;
		this.value = value;
	}

	public UserInfoItem(String title, String key, String value, int isBind, int smsEnable) {
		this(title, key, value);
		this.isBind = isBind;
		this.smsEnable = smsEnable;
	}

	public UserInfoItem(String title, String key, String value, SelectedAreaItem selectedAreaItem) {
		this(title, key, value);
		this.selectedAreaItem = selectedAreaItem;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getIsBind() {
		return isBind;
	}

	public void setIsBind(int isBind) {
		this.isBind = isBind;
	}

	public int getSmsEnable() {
		return smsEnable;
	}

	public SelectedAreaItem getSelectedAreaItem() {
		return selectedAreaItem;
	}
}
