/*
 * Response with an extension list that starts empty; getExtensions hands out the live list, and
 * setExtensions replaces it outright, null included.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.ExtensionItem;

import java.util.ArrayList;

public class GetExtensionResponse extends ApiResponse {

	private ArrayList<ExtensionItem> extensions = new ArrayList<ExtensionItem>();

	public ArrayList<ExtensionItem> getExtensions() {
		return extensions;
	}

	public void setExtensions(ArrayList<ExtensionItem> extensions) {
		this.extensions = extensions;
	}

}
