/*
 * Response with a webapp list and an isLocal flag; only the flag has a setter, so webapps stays
 * null until the field is filled elsewhere.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.WebappItem;

import java.util.ArrayList;

public class GetWebappResponse extends ApiResponse {
	private ArrayList<WebappItem> webapps;
	private boolean isLocal;

	public ArrayList<WebappItem> getWebapps() {
		return webapps;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

}
