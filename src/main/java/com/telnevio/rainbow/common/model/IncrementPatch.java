/*
 * Holds a patch zip url and its md5 checksum, and tells whether both are present.
 */
package com.telnevio.rainbow.common.model;

import android.text.TextUtils;

public class IncrementPatch {
	private String zip_url;
	private String md5;
	
	public void setZipUrl(String url){
		zip_url = url;
	}
	public void setMd5(String md5){
		this.md5 = md5;
	}
	
	public String getZipUrl(){
		return zip_url;
	}
	public String getMd5(){
		return md5;
	}
	/**
	 * True when either value is null or "", so a patch with a url but no md5 counts as empty.
	 */
	public boolean isEmpty(){
		return (TextUtils.isEmpty(zip_url) || TextUtils.isEmpty(md5));
	}
}
