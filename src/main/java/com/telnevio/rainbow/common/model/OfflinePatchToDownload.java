/*
 * Describes an offline patch package to fetch: id, token, version code, zip URL, MD5 checksum,
 * expiry and an optional IncrementPatch. String fields start as empty strings, not null.
 */
package com.telnevio.rainbow.common.model;

public class OfflinePatchToDownload {
	
	 private String id = "";
	 private String token = "";
	 private int vc = 0;
	 private String zip_url = "";
	 private String md5 = "";
	 
	 /**
	  * Defaults to Long.MAX_VALUE rather than 0, the largest value a long can hold.
	  */
	 private long expires = Long.MAX_VALUE;
	 
	 private IncrementPatch patch;
	 
	 
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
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

	public String getZipUrl() {
		return zip_url;
	}

	public void setZipUrl(String zip_url) {
		this.zip_url = zip_url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public IncrementPatch getPatch() {
		return patch;
	}

	public void setPatch(IncrementPatch patch) {
		this.patch = patch;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	/**
	 * False both when no patch is set and when the set patch reports itself empty.
	 */
	public boolean hasPatch() {
		return (patch != null) && !patch.isEmpty();
	}
	
	/**
	 * After this call hasPatch returns false until setPatch is called again.
	 */
	public void removePatch() {
		this.patch = null;
	}
}
