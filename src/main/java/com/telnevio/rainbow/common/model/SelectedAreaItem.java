package com.telnevio.rainbow.common.model;

import com.telnevio.rainbow.common.util.TextJoinUtil;

/**
 * The area chosen in the area chooser: the names of province, city and county, and the code of
 * the last level chosen.
 */
public class SelectedAreaItem {
	private String province;
	private String city;
	private String area;
	private String code;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Province, city and county joined for display, as UserInfo.getFullArea does.
	 */
	public String getFullArea() {
		return TextJoinUtil.joinNonEmpty(province, city, area);
	}
}
