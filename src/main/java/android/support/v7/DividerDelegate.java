/*
 * Draws the group heading rows of the search list, which are the items whose type is -1.
 * isForViewType picks them out and onCreateViewHolder inflates the divider layout. DividerHolder
 * then shows the item's text as a title with a separating line above it.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;

import java.util.List;

public class DividerDelegate implements AdapterDelegate {
    @Override
    public boolean isForViewType(Object items, int position) {
        return isDividerType((List) items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_group_divider,
                parent, false);
        return new DividerHolder(v);
    }

    @Override
    public void onBindViewHolder(Object items,
                                 RecyclerView.ViewHolder viewHolder, int position) {
        bindDivider((List) items, viewHolder, position);
    }

    public boolean isDividerType(List<ListItem> items, int position) {
        // When the type is -1, the item at that position must be a TextListItem, because bindItem
        // casts to it.
        return items.get(position).getType() == -1;
    }

    public void bindDivider(List<ListItem> items, RecyclerView.ViewHolder viewHolder, int position) {
        ListItem item = items.get(position);
        ((DividerHolder) viewHolder).bindItem(item, position);
    }

    public class DividerHolder extends RecyclerView.ViewHolder {
        private View dividerView;
        private TextView titleView;

        public DividerHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.view_divider);
            titleView = (TextView) itemView.findViewById(R.id.text_view_title);
        }

        public void bindItem(ListItem listItem, int position) {
            // Only the row at position 0 hides the separating line, so a heading at the top of the
            // list has nothing above it and every later heading shows one.
            if (position == 0) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            TextListItem item = (TextListItem) listItem;
            titleView.setText(item.getValue());
        }
    }
}
