/*
 * Extends ListItem with one Msg reference, which the getter returns exactly as the setter stored
 * it.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.Msg;

/**
 * Search row of a message.
 */
public class MsgListItem extends ListItem {
    private Msg message;

    public Msg getMessage() {
        return message;
    }

    public void setMessage(Msg message) {
        this.message = message;
    }
}
