/*
 * Mutable holder of three flags, for notifying, sound and vibration. The constructor sets all
 * three to true, and only their own setters change them. Each flag is read and written on its own,
 * without reference to the others.
 */
package com.telnevio.rainbow.android.pushservice.model;

public class NotifySetting {
    private boolean notify;
    private boolean sound;
    private boolean vibrate;

    public NotifySetting() {
        this.notify = true;
        this.sound = true;
        this.vibrate = true;
    }

    public void setNotify(boolean enable) {
        this.notify = enable;
    }

    public boolean isNotifyEnable () {
        return notify;
    }

    public void setSound(boolean enable) {
        this.sound = enable;
    }

    public boolean isSoundEnable() {
        return sound;
    }

    public void setVibrate(boolean enable) {
        this.vibrate = enable;
    }

    public boolean isVibrateEnable() {
        return vibrate;
    }
}
