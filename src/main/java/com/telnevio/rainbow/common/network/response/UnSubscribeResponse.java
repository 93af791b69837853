/*
 * Unsubscribe response listing channel ids, which stay null until filled, since no setter exists.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import java.util.ArrayList;

public class UnSubscribeResponse extends ApiResponse {

	private ArrayList<String> chids;

	public ArrayList<String> getChids() {
		return chids;
	}

}
