/*
 * Base for search-list delegates that each render one item type. A position belongs to a delegate
 * when its ListItem type equals getViewType. Binding hands the item to the SearchItemHolder that
 * the subclass created.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.telnevio.rainbow.main.features.search.presenter.SearchAdapter;

import java.util.List;

public abstract class ItemDelegate<T extends SearchItemHolder>
        implements AdapterDelegate {
    public LayoutInflater inflater;
    public SearchAdapter.OnItemClickListener itemListener;

    public ItemDelegate(Context context, SearchAdapter.OnItemClickListener itemListener) {
        this.itemListener = itemListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isForViewType(Object items, int position) {
        return isForType((List) items, position);
    }

    @Override
    public void onBindViewHolder(Object items,
                                 RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((List) items, viewHolder, position);
    }

    /**
     * The ListItem type code this delegate claims, compared with getType by isForType.
     */
    public abstract int getViewType();

    public boolean isForType(List<ListItem> items, int position) {
        return items.get(position).getType() == getViewType();
    }

    public void bindItem(List<ListItem> items, RecyclerView.ViewHolder viewHolder, int position) {
        // The holder is cast to SearchItemHolder, so the subclass's onCreateViewHolder must return
        // one.
        ListItem item = items.get(position);
        ((SearchItemHolder) viewHolder).bindItem(item);
    }
}
