package android.support.v7;

import com.telnevio.rainbow.common.model.ChannelItem;

import java.util.ArrayList;

/**
 * One step of the channel list sync (ChannelListManager.syncChannels, then syncNextMsgs while
 * pending channels remain): how the subscribed channels changed against the local list, and which
 * channels still have messages to fetch.
 */
public class ChannelSyncResult {
    private ArrayList<ChannelItem> added = new ArrayList<ChannelItem>();
    private ArrayList<ChannelItem> removed = new ArrayList<ChannelItem>();
    private ArrayList<ChannelItem> menuChanged = new ArrayList<ChannelItem>();
    private ArrayList<ChannelItem> updated = new ArrayList<ChannelItem>();
    private ArrayList<String> pendingChids = new ArrayList<String>();
    private ArrayList<ChannelItem> descChanged = new ArrayList<ChannelItem>();
    private ArrayList<ChannelItem> renamed = new ArrayList<ChannelItem>();

    /**
     * Channels subscribed since the last sync.
     */
    public ArrayList<ChannelItem> getAdded() {
        return added;
    }

    /**
     * Channels no longer subscribed.
     */
    public ArrayList<ChannelItem> getRemoved() {
        return removed;
    }

    /**
     * Channels whose menu buttons changed.
     */
    public ArrayList<ChannelItem> getMenuChanged() {
        return menuChanged;
    }

    /**
     * Channels whose avatar, stick or subscription flags changed.
     */
    public ArrayList<ChannelItem> getUpdated() {
        return updated;
    }

    /**
     * Channels with newer messages on the server than stored here; empty once all are fetched.
     */
    public ArrayList<String> getPendingChids() {
        return pendingChids;
    }

    public ArrayList<ChannelItem> getDescChanged() {
        return descChanged;
    }

    public ArrayList<ChannelItem> getRenamed() {
        return renamed;
    }
}
