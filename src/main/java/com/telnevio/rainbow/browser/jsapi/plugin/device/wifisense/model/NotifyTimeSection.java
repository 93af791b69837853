package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense.model;

/**
 * One reminder section of NotifyInfo: the check-in and check-out times in minutes since midnight
 * (540 is 09:00). Field names are the JSON keys "checkin" and "checkout" Gson reads and writes.
 */
public class NotifyTimeSection {
    private int checkin;
    private int checkout;

    public int getCheckin() {
        return checkin;
    }

    public void setCheckin(int checkin) {
        this.checkin = checkin;
    }

    public int getCheckout() {
        return checkout;
    }

    public void setCheckout(int checkout) {
        this.checkout = checkout;
    }

    /**
     * Both times must lie within one day (0 to 1440 minutes) and check-in must come before
     * check-out.
     */
    public boolean isValid() {
        return checkin >= 0 && checkout <= 24 * 60 && checkin < checkout;
    }
}
