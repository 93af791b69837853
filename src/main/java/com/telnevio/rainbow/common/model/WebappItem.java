package com.telnevio.rainbow.common.model;

import android.support.v7.GlobalConfig;

/**
 * A web app of the user's service grid, as /api/v2/user/webapp/get lists it and as the database
 * keeps it per user: token (opens the app in the browser as "/" + token), name, code (sort key)
 * and avatar (icon id on the avatar host). icon is a local drawable used only by the grid's
 * placeholder item; it is not stored.
 */
public class WebappItem {
	private String uid;
	private String token;
	private String name;
	private String code;
	private String avatar;
	private transient int icon;

	public WebappItem() {
	}

	public WebappItem(String uid, String token, String name, String code, String avatar) {
		this.uid = uid;
		this.token = token;
		this.name = name;
		this.code = code;
		this.avatar = avatar;
	}

	/**
	 * The avatar id with GlobalConfig.apiUrl in front, as for channel avatars.
	 */
	public String getAvatarUrl() {
		return GlobalConfig.apiUrl + avatar;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
