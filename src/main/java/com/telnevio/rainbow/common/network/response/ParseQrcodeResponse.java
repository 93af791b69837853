/*
 * Response to a parsed QR code: an int action and a QrcodeContent, both read-only and defaulting
 * to 0 and null.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.QrcodeContent;

public class ParseQrcodeResponse extends ApiResponse {
	private int action; // 扫描操作
	private QrcodeContent content;

	public QrcodeContent getContent() {
		return content;
	}

	public int getAction() {
		return action;
	}

}
