/*
 * Adapter delegate for the "more groups" row in search results. It claims any position whose item
 * has type -2 and inflates its own layout. The row shows the search_group_item_more string
 * followed by the LinkListItem's url, and a tap is sent to the listener as a generic item click.
 * It implements AdapterDelegate directly and keeps its own listener instead of extending
 * ItemDelegate.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.search.presenter.SearchAdapter;

import java.util.List;

public class MoreGroupDelegate implements AdapterDelegate<List<ListItem>> {

    private SearchAdapter.OnItemClickListener listener;

    public MoreGroupDelegate(SearchAdapter.OnItemClickListener i) {
        listener = i;
    }

    @Override
    public boolean isForViewType(List<ListItem> items, int position) {
        return isMoreItem(items, position);
    }

    public boolean isMoreItem(List<ListItem> items, int position) {
        // Only type -2 matches; position must be a valid index into items or get() throws.
        return items.get(position).getType() == -2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_group_more, parent, false));
    }

    @Override
    public void onBindViewHolder(List<ListItem> items, RecyclerView.ViewHolder holder, int position) {
        bindItem(items, holder, position);
    }

    /**
     * The cast holds for holders made by this delegate, since its onCreateViewHolder only creates
     * MoreViewHolder.
     */
    public void bindItem(List<ListItem> items, RecyclerView.ViewHolder holderItem, int position) {
        ((MoreViewHolder) holderItem).bind(items.get(position));
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder and reused on every bind.
            titleView = (TextView) itemView.findViewById(R.id.text_view_title);
        }

        public void bind(ListItem item) {
            final LinkListItem linkListItem = (LinkListItem) item;

            String title = itemView.getContext().getString(R.string.search_group_item_more);
            // The url field supplies the text after the prefix; for a url "abc" the row reads the
            // search_group_item_more string directly followed by "abc", with no separator added.
            String keyword = linkListItem.getUrl();

            title = title + keyword;
            titleView.setText(title);
            // The listener is replaced on each bind; with a null listener, taps are ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(linkListItem);
                    }
                }
            });
        }
    }
}
