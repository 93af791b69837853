package com.telnevio.rainbow.common.model;

/**
 * The "msg" object of a favourite as the backend sends it: the id of the favourited message.
 */
public class FavInnerMsg {
	public String mid;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
