package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.ChannelItem;

import java.util.ArrayList;

/**
 * Looks up one of the current user's subscribed channels, as stored in the database, by its id.
 */
public class ChannelManager {

    private static ChannelManager instance;

    private ChannelStore store;

    public static ChannelManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelManager(context);
        }
        return instance;
    }

    private ChannelManager(Context context) {
        store = ChannelStore.getInstance(context);
    }

    /**
     * Reads the stored channels on the calling thread; null when none has this id.
     */
    public ChannelItem findChannel(String chid) {
        ArrayList<ChannelItem> channels = store.getChannelItemsByUid(UserSession.getInstance().getUid())
                .toBlocking().first();
        for (ChannelItem channel : channels) {
            if (channel.getId().equals(chid)) {
                return channel;
            }
        }
        return null;
    }

    public ChannelItem getChannel(String chid) {
        return findChannel(chid);
    }
}
