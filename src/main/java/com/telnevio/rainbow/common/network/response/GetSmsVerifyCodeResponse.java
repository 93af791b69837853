/*
 * Response carrying an sid string, exposed read-only through getSid.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

public class GetSmsVerifyCodeResponse extends ApiResponse {
	private String sid;

	public String getSid() {
		return sid;
	}

}
