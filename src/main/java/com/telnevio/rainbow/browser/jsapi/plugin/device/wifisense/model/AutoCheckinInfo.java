/*
 * Holds one user's auto check-in settings in the form Gson reads and writes, so field names double
 * as JSON keys, including day_of_week. The defaults are disabled, an interval of 30, no repeat and
 * no days, and timeStamp stays zero until the plugin stamps it on save.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.model;

public class AutoCheckinInfo {
    private boolean enable = false;
    /**
     * Counted in minutes, as getIntervalMillis shows: the default 30 gives 30 × 60 × 1000 =
     * 1,800,000 ms.
     */
    private long interval = 30;
    private boolean repeat = false;
    private int[] day_of_week;
    private long timeStamp;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * The product is computed in long because interval is a long, so large minute counts do not
     * overflow int.
     */
    public long getIntervalMillis() {
        return interval * 60 * 1000;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setDayOfWeek(int[] dayOfWeek) {
        this.day_of_week = dayOfWeek;
    }

    /**
     * Replaces a null array, as left by JSON without the key, with an empty one and keeps it, so
     * callers can loop without a null check.
     */
    public int[] getDayOfWeek() {
        if (day_of_week == null) {
            day_of_week = new int[0];
        }
        return day_of_week;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
