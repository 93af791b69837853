/*
 * Integer codes for search scopes: -1 means unset, 0 searches all scopes, 1 to 4 search local
 * data, 5 to 7 the rest.
 */
package com.telnevio.rainbow.common.model;

public interface SearchType {
    public static final int UNKNOW = -1; // 无意义默认值
    
	public static final int ALL = 0; // 综合搜索，即下列全部一起搜
	public static final int WEBAPP_LOCAL = 1; // 系统应用
	public static final int CHANNEL_LOCAL = 2; // 本地频道
	public static final int MSG_LOCAL = 3; // 本地消息
	public static final int FAV_LOCAL = 4; // 本地我的收藏
	
	public static final int CHANNEL_SUB = 5; // 我的订阅
	public static final int MSG = 6; // 消息记录
	public static final int FAV = 7; // 收藏记录
}
