package com.telnevio.rainbow.common.model;

/**
 * A server-configured entry on the "me" screen: code (sort key), name, avatar (icon URL) and the
 * URL it opens.
 */
public class ExtensionItem {
	private String code;
	private String name;
	private String avatar;
	private String url;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUrl() {
		return url;
	}
}
