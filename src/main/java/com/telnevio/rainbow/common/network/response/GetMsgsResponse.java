/*
 * Response holding a message list, an end date and an isLocal flag, each with a getter and setter,
 * so code can also fill one itself; messages stays null until set.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.Msg;

import java.util.ArrayList;

public class GetMsgsResponse extends ApiResponse {

	private ArrayList<Msg> messages;
	private long to_date;
	private boolean isLocal;

	/**
	 * Leaves every field at its default.
	 */
	public GetMsgsResponse() {
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public long getToDate() {
		return to_date;
	}

	public void setToDate(long to_date) {
		this.to_date = to_date;
	}

	public ArrayList<Msg> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Msg> messages) {
		this.messages = messages;
	}

}
