package com.telnevio.rainbow.common.model;

/**
 * An offline web-app package installed on the device, stored in the database: the web app's
 * token, the package version code, the md5 of its zip, when it expires (0 = never) and content,
 * the JSON list of the files it serves locally. A patch with no token is empty (not found).
 */
public class OfflinePatch {
	private String token = "";
	private int vc;
	private String md5;
	private long expires;
	private String content;

	public OfflinePatch() {
	}

	public OfflinePatch(String token, int vc, String md5, long expires, String content) {
		this.token = token;
		this.vc = vc;
		this.md5 = md5;
		this.expires = expires;
		this.content = content;
	}

	public boolean isEmpty() {
		return token == null || token.isEmpty();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getVc() {
		return vc;
	}

	public void setVc(int vc) {
		this.vc = vc;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
