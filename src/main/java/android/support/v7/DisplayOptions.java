package android.support.v7;

/**
 * Which notice panels the channel list's notify row shows: the login notice (unreadOnly), the
 * network-unavailable panel (stickOnly), update success (visibleOnly) and update failure
 * (alertOnly). Each flag is independent; all start off. Setters return this so flags can be
 * chained.
 */
public class DisplayOptions {
    private boolean unreadOnly;
    private boolean stickOnly;
    private boolean visibleOnly;
    private boolean alertOnly;

    public boolean isUnreadOnly() {
        return unreadOnly;
    }

    public DisplayOptions setUnreadOnly(boolean unreadOnly) {
        this.unreadOnly = unreadOnly;
        return this;
    }

    public boolean isStickOnly() {
        return stickOnly;
    }

    public DisplayOptions setStickOnly(boolean stickOnly) {
        this.stickOnly = stickOnly;
        return this;
    }

    public boolean isVisibleOnly() {
        return visibleOnly;
    }

    public DisplayOptions setVisibleOnly(boolean visibleOnly) {
        this.visibleOnly = visibleOnly;
        return this;
    }

    public boolean isAlertOnly() {
        return alertOnly;
    }

    public DisplayOptions setAlertOnly(boolean alertOnly) {
        this.alertOnly = alertOnly;
        return this;
    }
}
