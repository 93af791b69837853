package com.telnevio.rainbow.common.model;

/**
 * Contact details of a place shown on the map: telephone, e-mail, a detail page URL and a remark.
 */
public class ShowLocationDetailItem {
	private String tel;
	private String email;
	private String url;
	private String remark;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
