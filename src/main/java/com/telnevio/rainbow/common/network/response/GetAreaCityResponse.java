/*
 * Response holding a city list, initialised empty, so getCities returns a non-null list unless
 * setCities is given null.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.AreaItem;

import java.util.ArrayList;

public class GetAreaCityResponse extends ApiResponse {

	private ArrayList<AreaItem> cities = new ArrayList<AreaItem>();

	public ArrayList<AreaItem> getCities() {
		return cities;
	}

	public void setCities(ArrayList<AreaItem> cities) {
		this.cities = cities;
	}

}
