package com.telnevio.rainbow.common.model;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

/**
 * One place to mark on the map, as the JS API's showLocation passes it (Gson from its JSON) or as
 * built from a location message: name, coordinates, address, picture, title, description, time,
 * link, the user it belongs to and its contact details. index is the place's position in the
 * shown list.
 */
public class ShowLocationItem {
	private String name;
	private double latitude;
	private double longitude;
	private String adr;
	private String img;
	private String title;
	private String desc;
	private long date;
	private String url;
	private User user = new User();
	private ShowLocationDetailItem detail = new ShowLocationDetailItem();
	private int index;

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAdr() {
		return adr;
	}

	public void setAdr(String adr) {
		this.adr = adr;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public long getDate() {
		return date;
	}

	public String getUrl() {
		return url;
	}

	public User getUser() {
		return user;
	}

	public ShowLocationDetailItem getDetail() {
		return detail;
	}

	public void setDetail(ShowLocationDetailItem detail) {
		this.detail = detail;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The person a place belongs to: avatar URL, name and a line of description.
	 */
	public static class User {
		private String avatar;
		private String name;
		private String desc;

		public boolean isEmpty() {
			return TextUtils.isEmpty(avatar) && TextUtils.isEmpty(name) && TextUtils.isEmpty(desc);
		}

		public String getAvatar() {
			return avatar;
		}

		public String getName() {
			return name;
		}

		public String getDesc() {
			return desc;
		}
	}
}
