/*
 * Renders list items of type 1 as channel rows in the search results. The shared ItemDelegate
 * routing sends matching positions here, and onCreateViewHolder inflates the common search row
 * layout. ChannelItemHolder then fills the row from the ChannelListItem's channel and forwards
 * taps to the click listener.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.search.presenter.SearchAdapter;

public class ChannelItemDelegate2 extends ItemDelegate<ChannelItemDelegate2.ChannelItemHolder> {
    public ChannelItemDelegate2(Context context, SearchAdapter.OnItemClickListener itemListener) {
        super(context, itemListener);
    }

    @Override
    public int getViewType() {
        // Must equal the type set on channel list items, because ItemDelegate.isForType compares
        // the two.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.search_list_item, parent, false);
        return new ChannelItemHolder(v);
    }

    public class ChannelItemHolder extends SearchItemHolder {
        public ChannelItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(final ListItem listItem) {
            // The cast holds only because the routing gives this holder type-1 items.
            final ChannelListItem item = (ChannelListItem) listItem;
            final ChannelItem channel = item.getChannel();
            loadIcon(channel.getAvatarUrl());
            // Passing false shows the channel name without HTML decoding, while bindDesc always
            // decodes.
            bindTitle(channel.getName(), item.getLabel(), false);
            bindDesc(channel.getDesc(), item.getLabel());
            setStatusVisible(channel.getStatus());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // itemListener may be null, and taps are then ignored.
                    if (itemListener != null) {
                        itemListener.onChannelClick(channel);
                    }
                }
            });
        }
    }
}
