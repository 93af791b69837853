/*
 * Per-channel preferences: automatic speaking, off by default, and notification alerts, on by
 * default. The accessor names differ from the fields, so setAlert and isAlertEnable work on
 * notify.
 */
package com.telnevio.rainbow.common.model;

public class ChannelSetting {
    public boolean autoSpeak;
    public boolean notify = true;

    public boolean isAutoSpeakEnable() {
        return autoSpeak;
    }

    public void setAutoSpeak(boolean autoSpeak) {
        this.autoSpeak = autoSpeak;
    }

    public boolean isAlertEnable() {
        return notify;
    }

    public void setAlert(boolean notify) {
        this.notify = notify;
    }
}
