package android.support.v7;

import com.telnevio.rainbow.common.model.Msg;

/**
 * A pushed message that arrived for a channel not yet in the list; it is stored once the channel
 * sync has brought the channel in.
 */
public class PendingMsg {
    private boolean hasMsg;
    private Msg msg;

    public boolean hasMsg() {
        return hasMsg;
    }

    public void setHasMsg(boolean hasMsg) {
        this.hasMsg = hasMsg;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }
}
