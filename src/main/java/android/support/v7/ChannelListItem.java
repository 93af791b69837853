/*
 * A list row that carries one channel, set and read through a plain getter and setter.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.ChannelItem;

/**
 * Search row of a channel.
 */
public class ChannelListItem extends ListItem {
    /**
     * Stays null until setChannel is called; no copy is made of it.
     */
    private ChannelItem channel;

    public ChannelItem getChannel() {
        return channel;
    }

    public void setChannel(ChannelItem channel) {
        this.channel = channel;
    }
}
