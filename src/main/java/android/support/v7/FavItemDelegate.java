/*
 * Base for adapter delegates that each handle one favorite type: a position belongs to a delegate
 * when the Fav at that position has a type equal to its getViewType(), and binding passes that Fav
 * to the holder's a method. Subclasses supply the view type and can use the shared inflater and
 * item action listener.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListAdapter;

import java.util.List;

/**
 * Adapter delegate for one favorite type. The raw List must hold Fav items, and holders must be
 * FavItemViewHolder, or the casts fail.
 */
public abstract class FavItemDelegate<T extends FavItemViewHolder>
        implements AdapterDelegate<List> {

    public LayoutInflater inflater;
    public FavListAdapter.ItemActionListener listener;
    
    @Override
    public boolean isForViewType(List items, int position) {
        return matchesType(items, position);
    }

    @Override
    public void onBindViewHolder(List items, RecyclerView.ViewHolder holder, int position) {
        bindItem(items, holder, position);
    }

    public abstract int getViewType();

    public FavItemDelegate(Context context, FavListAdapter.ItemActionListener listener) {
        this.listener = listener;
        // The inflater is built once from the given Context, so each subclass can inflate its rows
        // without holding a Context of its own.
        inflater = LayoutInflater.from(context);
    }

    public boolean matchesType(List<Fav> items, int position) {
        // position must be within the list, and every element must be a Fav.
        return items.get(position).getType() == getViewType();
    }

    public void bindItem(List<Fav> items,  RecyclerView.ViewHolder holder, int position) {

        Fav item = items.get(position);
        ((FavItemViewHolder) holder).a(item);
    }
}
