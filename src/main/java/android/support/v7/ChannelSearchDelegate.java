/*
 * Renders channel (webapp) results in the search list. The delegate reports view type 2 and
 * inflates the shared search row layout. Its holder fills the row from a WebappListItem's webapp
 * and passes taps on to the adapter's click listener.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.search.presenter.SearchAdapter;

public class ChannelSearchDelegate extends ItemDelegate<ChannelSearchDelegate.ChannelViewHolder> {

    public ChannelSearchDelegate(Context context, SearchAdapter.OnItemClickListener i) {
        super(context, i);
    }

    @Override
    public int getViewType() {
        // This type number is distinct from the 3 and 4 returned by the message and favourite
        // delegates.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ChannelViewHolder(inflater.inflate(R.layout.search_list_item, parent, false));
    }

    public class ChannelViewHolder extends SearchItemHolder {

        public ChannelViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(ListItem item) {
            // The cast expects only WebappListItem rows to reach this holder; any other ListItem
            // subtype throws ClassCastException.
            final WebappListItem webappItem = (WebappListItem) item;

            loadIcon(webappItem.getWebapp().getAvatarUrl());
            bindTitle(webappItem.getWebapp().getName(), item.getLabel(), false);
            // A new listener is set on every bind, so a recycled row replaces the listener from
            // its previous item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing.
                    if (itemListener != null) {
                        itemListener.onWebappClick(webappItem.getWebapp());
                    }
                }
            });
        }
    }
}
