/*
 * Callback kinds as an enum with ten constants; only their names and declaration order tell them
 * apart here.
 */
package com.telnevio.rainbow.android.pushservice.consts;

/**
 * 回调类型
 */
public enum CB {
    CONNECT_SUCCESS,
    CONNECT_FAILURE,
    CONNECT_LOST,
    MSG_ARRIVED,
    MSGS_ARRIVED,
    NO_OFFLINE_MSG,
    DISCONNECT_SUCCESS,
    CONFIG_SUCCESS,
    CONFIG_FAILURE,
    ACTIVE
}
