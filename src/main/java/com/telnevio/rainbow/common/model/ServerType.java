/*
 * Integer codes selecting the development (0) or production (1) server.
 */
package com.telnevio.rainbow.common.model;

public interface ServerType {

	public static final int DEV = 0; // 开发版
	public static final int PRO = 1; // 生产版
}
