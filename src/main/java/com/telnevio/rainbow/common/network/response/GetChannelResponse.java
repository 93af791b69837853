/*
 * Response with a channel list, the ids of channels marked noalert, a date, an isLocal flag and a
 * limit. Both lists start empty, so their getters return non-null lists unless setChannels is
 * given null.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.ChannelItem;

import java.util.ArrayList;

public class GetChannelResponse extends ApiResponse {

	private ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
	/**
	 * Has no setter, so it can change only through the live list that getNoAlertChids returns.
	 */
	private ArrayList<String> noalert_chids = new ArrayList<String>();
	private long date;
	private boolean isLocal;
	private int limit;

	public ArrayList<ChannelItem> getChannels() {
		return channels;
	}

	public void setChannels(ArrayList<ChannelItem> channels) {
		this.channels = channels;
	}

	public ArrayList<String> getNoAlertChids() {
		return noalert_chids;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
