/*
 * Subscribe response exposing a channel list; with no setter or initialiser, getChannels returns
 * null until the list is filled.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.ChannelItem;

import java.util.ArrayList;

public class SubscribeResponse extends ApiResponse {

	private ArrayList<ChannelItem> channels;

	public ArrayList<ChannelItem> getChannels() {
		return channels;
	}

}
