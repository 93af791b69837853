/*
 * Fixed values for the push service: a secret taken from EncodedStrings, long timing values,
 * integer codes, and action, filter and topic names. Each action or filter name joins a private
 * prefix and a suffix in a constant expression. That makes it a compile-time constant, which is
 * inlined into every class that reads it, so changing one here means rebuilding those classes too.
 */
package com.telnevio.rainbow.android.pushservice.consts;

import android.support.v7.EncodedStrings;

/**
 * 常量
 */
public class Constants {
    public static final String DB_SECRET = EncodedStrings.firstConstant;

    public static final long EXPIRATION_DATE = 350000;
    public static final long INTERVAL_KEEP_ALIVE = 180000;
    public static final long INTERVAL_MAX_RECONNECT = 300000;
    /**
     * Long.MAX_VALUE is the largest long, so adding any positive amount to it wraps around to a
     * negative value instead of growing.
     */
    public static final long TIMEOUT_NEVER_RECONNECT = Long.MAX_VALUE;

    /**
     * 连接超时类型
     */
    public static final int TIMEOUT_CONNECTION = 3;

    /**
     * 错误类型
     */
    public static final int REASON_CODE_WRONG_PWD = 4;

    /**
     * Action and filter names add a suffix to a fixed prefix, e.g. ACTION_START is
     * "com.telnevio.rainbow.android.pushservice.action.start". Senders and receivers must match the
     * full string.
     */
    private static final String PREFIX_ACTION = "com.telnevio.rainbow.android.pushservice.action.";
    public static final String ACTION_START = PREFIX_ACTION + "start";
    public static final String ACTION_RECONNECT = PREFIX_ACTION + "reconnect";
    public static final String ACTION_KEEP_ALIVE = PREFIX_ACTION + "keep_alive";
    public static final String ACTION_CMD = PREFIX_ACTION + "cmd";

    private static final String PREFIX_FILTER = "com.telnevio.rainbow.android.pushservice.filter.";
    public static final String FILTER_CMD_RECEIVER = PREFIX_FILTER + "cmd_receiver";
    public static final String FILTER_CB_RECEIVER = PREFIX_FILTER + "cb_receiver";

    private static final String PREFIX = "com.telnevio.rainbow.android.pushservice.";
    /**
     * Topic names are bare literals with no prefix joined on; they only match when the publishing
     * side uses exactly the same text.
     */
    public static final String TOPIC_PINGRESP = "TOPIC_PINGRESP";
    public static final String TOPIC_PINGREQ = "TOPIC_PINGREQ";

    /**
     * 通知ID
     */
    public static final int ID_NOTIFICATION = 0;

    /**
     * 新消息
     */
    public static final String TOPIC_NEW_MSG = "mtNewMsg";

    /**
     * 新事件
     */
    public static final String TOPIC_NEW_EVENT = "mtNewEvent";

    /**
     * 接收到指令
     */
    public static final String TOPIC_NEW_CMD = "mtNewCmd";

    /**
     * 类型: 错误信息
     */
    public static final int CMD_TYPE_ACRA = 4;
}
