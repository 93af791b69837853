/*
 * Carries the data for one notification as mutable fields, each with a getter and a setter. The
 * setters store what they are given without checks, so any field stays null until it is set.
 */
package com.telnevio.rainbow.android.pushservice.model;

/**
 * What one notification shows (title, text, ticker), the channel a click opens, and whether it
 * may notify, sound and vibrate.
 */
public class NotifyContent {
    private String title;
    private String content;
    private String ticker;
    private String chid;
    private NotifySetting notifySetting;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getTicker() {
        return ticker;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getChid() {
        return chid;
    }

    /**
     * The object is kept by reference, not copied, so later changes to it show through
     * getNotifySetting.
     */
    public void setNotifySetting(NotifySetting notifySetting) {
        this.notifySetting = notifySetting;
    }

    public NotifySetting getNotifySetting() {
        return notifySetting;
    }
}
