package com.telnevio.rainbow.common.model;

import android.support.v7.GlobalConfig;

public class AdvertImage {
	private int duration;
	private String url = "", click_url = "";
	
	/**
	 * The stored url is kept bare and GlobalConfig.apiUrl is put in front on read. Passing this result back to
	 * setUrl adds GlobalConfig.apiUrl twice.
	 */
	public String getUrl(){
		return GlobalConfig.apiUrl + url;
	}
	public String getClickUrl(){
		return click_url;
	}
	public int getDuration(){
		return duration;
	}
	public void setUrl(String url){
		this.url = url;
	}
	public void setClickUrl(String click_url){
		this.click_url = click_url;
	}
	public void setDuration(int duration){
		this.duration = duration;
	}
	
}
