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

    /** View type of the rows that no added delegate claims, when a fallback delegate is set. */
    public static final int FALLBACK_VIEW_TYPE = Integer.MAX_VALUE - 1;

    private AdapterDelegate<T> fallbackDelegate;

    public DelegatesManager<T> addDelegate(AdapterDelegate delegate) {
        delegates.add(delegate);
        return this;
    }

    /**
     * The fallback delegate takes every row that none of the added delegates claims.
     */
    public DelegatesManager<T> setFallbackDelegate(AdapterDelegate delegate) {
        fallbackDelegate = delegate;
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
        if (fallbackDelegate != null) {
            return FALLBACK_VIEW_TYPE;
        }
        throw new IllegalArgumentException("No delegate for the item at position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FALLBACK_VIEW_TYPE && fallbackDelegate != null) {
            return fallbackDelegate.onCreateViewHolder(parent);
        }
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == FALLBACK_VIEW_TYPE && fallbackDelegate != null) {
            fallbackDelegate.onBindViewHolder(items, holder, position);
            return;
        }
        delegates.get(holder.getItemViewType()).onBindViewHolder(items, holder, position);
    }
}
