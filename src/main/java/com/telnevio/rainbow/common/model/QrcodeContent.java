/*
 * Carries the fields read from a scanned QR code.
 */
package com.telnevio.rainbow.common.model;

public class QrcodeContent {
	
	private String text;
	private String chid;
	private String name;
	private String avatar;
	
	private String desc;
	private String url;
	private String appid;
	private String question;
	private int enable_sub;

	public String getText() {
		// Stores "" in place of null, so later reads and the field itself stay non-null; getDesc,
		// getUrl, getAppid and getQuestion work the same way.
		if (text == null) {
			text = "";
		}
		return text;
	}
	
	public String getDesc() {
		if (desc == null) {
			desc = "";
		}
		return desc;
	}
	
	public String getUrl() {
		if (url == null) {
			url = "";
		}
		return url;
	}
	
	public String getAppid() {
		if (appid == null) {
			appid = "";
		}
		return appid;
	}

	public String getQuestion() {
		if (question == null) {
			question = "";
		}
		return question;
	}

	/**
	 * Unlike the getters above, chid, name and avatar are returned as they are and may be null.
	 */
	public String getChid() {
		return chid;
	}
	
	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getEnableSub() {
		return enable_sub;
	}

}
