package com.telnevio.rainbow.common.model;

/**
 * A province, city or county from the area lists: its code and name.
 */
public class AreaItem {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
