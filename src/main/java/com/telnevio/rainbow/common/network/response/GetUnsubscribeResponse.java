/*
 * Response with a channel list and a limit; channels can be replaced through setChannels, while
 * limit has no setter and stays 0 until filled elsewhere.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.ChannelItem;

import java.util.ArrayList;

public class GetUnsubscribeResponse extends ApiResponse {
	private ArrayList<ChannelItem> channels;

	private int limit;

	public int getLimit() {
		return limit;
	}

	public void setChannels(ArrayList<ChannelItem> channels) {
		this.channels = channels;
	}

	public ArrayList<ChannelItem> getChannels() {
		return channels;
	}

}
