/*
 * Response holding a county list; the field starts as an empty list, so getCounties stays non-null
 * unless setCounties receives null.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.AreaItem;

import java.util.ArrayList;

public class GetAreaCountyResponse extends ApiResponse {
	private ArrayList<AreaItem> counties = new ArrayList<AreaItem>();

	public ArrayList<AreaItem> getCounties() {
		return counties;
	}

	public void setCounties(ArrayList<AreaItem> counties) {
		this.counties = counties;
	}

}
