package com.telnevio.rainbow.common.util;

import android.text.TextUtils;

/**
 * Joins text parts for display.
 */
public class TextJoinUtil {

    /**
     * The parts that are neither null nor empty, in order, separated by one space; "" when there
     * are none. For example ("广东省", null, "天河区") gives "广东省 天河区".
     */
    public static String joinNonEmpty(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
