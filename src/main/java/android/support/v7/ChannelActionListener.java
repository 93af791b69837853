/*
 * Callback for clicks and long-clicks on a single channel item.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.ChannelItem;

public interface ChannelActionListener {
    void onChannelClick(ChannelItem item);
    void onChannelLongClick(ChannelItem item);
}
