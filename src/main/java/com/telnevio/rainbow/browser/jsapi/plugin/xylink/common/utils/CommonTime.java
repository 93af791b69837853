/*
 * Formats a millisecond duration as zero-padded hours:minutes:seconds, dropping leftover
 * milliseconds.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils;

public class CommonTime {
    public static String formatDuration(long duration) {
        // Example: 3725000 ms gives value 3725, second 5, minute 62 % 60 = 2 and hour 1, which
        // produces "01:02:05". Hours do not wrap, so 100 hours prints "100:00:00".
        int deal = Long.valueOf(duration).intValue();
        int value = deal / 1000;
        int second = value % 60;
        int minute = (value / 60) % 60;
        int hour = (value / 60) / 60;
        StringBuffer sb = new StringBuffer();
        if (hour > 0) {
            minute = minute % 60;
        }
        return sb.append((hour < 10 ? "0" + hour : hour) + ":" +
                (minute < 10 ? "0" + minute : minute) + ":" +
                (second < 10 ? "0" + second : second)).toString();

    }
}
