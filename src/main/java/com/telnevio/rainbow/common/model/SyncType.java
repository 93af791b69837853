package com.telnevio.rainbow.common.model;

/**
 * 数据同步的类型
 */
public enum SyncType {
	INITIATIVE, // 自主同步
	PASSIVE // 被动同步
}
