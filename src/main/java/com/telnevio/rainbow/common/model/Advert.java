/*
 * Holds one advert's schedule and display data: ids, a start and end date, a replay interval, a
 * name, type and host. Image and day-range data exist both as raw strings and as parsed lists of
 * AdvertImage and AdvertDayRange. The strings and lists are separate fields, and nothing here
 * converts one into the other, so code that fills the lists must keep them in line with the
 * strings. isEmpty judges whether an advert is usable from uid and id alone.
 */
package com.telnevio.rainbow.common.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class Advert {
	private String uid;
	private long start_date;
	private long end_date;
	private String image_string;
	private String day_range_string;
	private int replay_interval;
	/**
	 * Both lists start empty rather than null, but setImages and setDayRanges store whatever they
	 * are given, null included.
	 */
	private ArrayList<AdvertImage> images = new ArrayList<AdvertImage>();
	private ArrayList<AdvertDayRange> day_ranges = new ArrayList<AdvertDayRange>();
	private String id;
	private String name;
	private int type;
	private String host;
	
	public Advert(){
		super();
	}
	/**
	 * Only the raw image and day-range strings are taken here; images and day_ranges stay as the
	 * empty lists from their initializers.
	 */
	public Advert(String uid, String id, long start_date, long end_date, String day_range_string, 
			int replay_interval, String image_string, String name, int type,
			String host){
		this.uid = uid;
		this.id = id;
		this.start_date = start_date;
		this.end_date = end_date;
		this.day_range_string = day_range_string;
		this.replay_interval = replay_interval;
		this.image_string = image_string;
		this.name = name;
		this.type = type;
		this.host = host;
	}

	public ArrayList<AdvertImage> getImages() {
		return images;
	}
	public void setImages(ArrayList<AdvertImage> images) {
		this.images = images;
	}
	public void setDayRanges(ArrayList<AdvertDayRange> day_ranges){
		this.day_ranges = day_ranges;
	}
	public ArrayList<AdvertDayRange> getDayRanges(){
		return day_ranges;
	}
	/**
	 * True when uid or id is null or "". For example, uid "a" with id "" gives true; dates, images
	 * and the other fields are not checked.
	 */
	public boolean isEmpty(){
		return (TextUtils.isEmpty(uid) || TextUtils.isEmpty(id));
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageString() {
		return image_string;
	}
	public void setImageString(String image_string) {
		this.image_string = image_string;
	}
	public int getReplayInterval() {
		return replay_interval;
	}
	public void setReplayInterval(int replay_interval) {
		this.replay_interval = replay_interval;
	}
	public String getDayRangeString() {
		return day_range_string;
	}
	public void setDayRangeString(String day_range_string) {
		this.day_range_string = day_range_string;
	}
	public long getEndDate() {
		return end_date;
	}
	public void setEndDate(long end_date) {
		this.end_date = end_date;
	}
	
	public long getStartDate() {
		return start_date;
	}
	public void setStartDate(long start_date) {
		this.start_date = start_date;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * These underscore-named accessors read and write the same fields as the camelCase pairs
	 * above, so a write through either name is seen by both.
	 */
	public String getImage_string() {
		return image_string;
	}
	public void setImage_string(String image_string) {
		this.image_string = image_string;
	}
	public int getReplay_interval() {
		return replay_interval;
	}
	public void setReplay_interval(int replay_interval) {
		this.replay_interval = replay_interval;
	}
	public String getDay_range_string() {
		return day_range_string;
	}
	public void setDay_range_string(String day_range_string) {
		this.day_range_string = day_range_string;
	}
	public long getEnd_date() {
		return end_date;
	}
	public void setEnd_date(long end_date) {
		this.end_date = end_date;
	}
	public long getStart_date() {
		return start_date;
	}
	public void setStart_date(long start_date) {
		this.start_date = start_date;
	}
}
