/*
 * Command kinds as an enum; eight ST_ entries repeat CB names, leaving out CONFIG_SUCCESS and
 * CONFIG_FAILURE, and no mapping between the two enums is defined here.
 */
package com.telnevio.rainbow.android.pushservice.consts;

/**
 * 命令
 */
public enum CMD {
    INIT,
    GET_CB_ARG,
    CONNECT,
    DISCONNECT,
    PUBLISH_MSG,
    CONFIG,
    CHANGE_STATUS,
    ST_ACTIVE,
    ST_CONNECT_SUCCESS,
    ST_CONNECT_FAILURE,
    ST_CONNECT_LOST,
    ST_MSG_ARRIVED,
    ST_MSGS_ARRIVED,
    ST_NO_OFFLINE_MSG,
    ST_DISCONNECT_SUCCESS
}
