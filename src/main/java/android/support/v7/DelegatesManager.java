package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lets a RecyclerView adapter hand each row to the first AdapterDelegate that claims it. A row's
 * view type is the index of that delegate, in the order the delegates were added.
 */
public class DelegatesManager<T> {

    private final ArrayList<AdapterDelegate<T>> delegates = new ArrayList<>();

    public DelegatesManager<T> addDelegate(AdapterDelegate delegate) {
        delegates.add(delegate);
        return this;
    }

    /**
     * Throws when no delegate claims the row.
     */
    public int getItemViewType(T items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No delegate for the item at position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, RecyclerView.ViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).onBindViewHolder(items, holder, position);
    }
}
