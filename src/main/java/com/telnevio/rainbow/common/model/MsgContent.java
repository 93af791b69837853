package com.telnevio.rainbow.common.model;

/**
 * One content block of a message or favourite, as the backend sends it in the msg "content" array:
 * title, description, picture URL, body (link URL or text) and cmid (id of the content).
 */
public class MsgContent {
	public String title;
	public String desc;
	public String picurl;
	public String body;
	public String cmid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCmid(String cmid) {
		this.cmid = cmid;
	}
}
