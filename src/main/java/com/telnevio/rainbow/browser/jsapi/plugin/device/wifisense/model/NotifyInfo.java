/*
 * Holds one user's notify settings in the same Gson-mapped form as AutoCheckinInfo, with a list of
 * check-in and checkout time sections in place of an interval.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.model;

import java.util.ArrayList;

public class NotifyInfo {
    private boolean enable = false;
    /**
     * Starts as an empty list, so a fresh object, or JSON without a times key, iterates as empty.
     */
    private ArrayList<NotifyTimeSection> times = new ArrayList<>();
    private boolean repeat = false;
    private int[] day_of_week;
    private long timeStamp;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTimes(ArrayList<NotifyTimeSection> times) {
        this.times = times;
    }

    /**
     * Returns the list itself, so changes a caller makes to it change this object.
     */
    public ArrayList<NotifyTimeSection> getTimes() {
        return times;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Same lazy swap as in AutoCheckinInfo: a null array becomes an empty one and is kept, so
     * callers loop without a null check.
     */
    public int[] getDayOfWeek() {
        if (day_of_week == null) {
            day_of_week = new int[0];
        }
        return day_of_week;
    }

    public void setDayOfWeek(int[] day_of_week) {
        this.day_of_week = day_of_week;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
