/*
 * Response holding a province list, started empty; getProvinces returns the same list instance, so
 * changes made by callers show in the response.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.AreaItem;

import java.util.ArrayList;

public class GetAreaProvinceResponse extends ApiResponse {

	private ArrayList<AreaItem> provinces = new ArrayList<AreaItem>();

	public ArrayList<AreaItem> getProvinces() {
		return provinces;
	}

	public void setProvinces(ArrayList<AreaItem> provinces) {
		this.provinces = provinces;
	}

}
