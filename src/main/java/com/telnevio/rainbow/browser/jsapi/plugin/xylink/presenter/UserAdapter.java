/*
 * Displays UserItem rows in a RecyclerView through a DelegatesManager holding one
 * UserItemDelegate, which gets the context and the click callback. refresh replaces the list
 * reference, and refreshAt only notifies one row with the item as payload.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.presenter;

import android.content.Context;
import android.support.v7.DelegatesManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.UserItem;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.view.UserItemDelegate;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<UserItem> userItems;
    private DelegatesManager<List<UserItem>> delegatesManager;

    public UserAdapter(Context context, UserItemCallback callback) {
        this.context      = context;
        this.userItems    = new ArrayList<UserItem>();
        this.delegatesManager = new DelegatesManager<>();
        this.delegatesManager.addDelegate(new UserItemDelegate(context, callback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's layout position; the position argument is ignored.
        this.delegatesManager.onBindViewHolder(userItems, holder, holder.getLayoutPosition());
    }

    @Override
    public int getItemViewType(int position) {
        return this.delegatesManager.getItemViewType(userItems, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so refresh(null) empties the view instead of throwing.
        return userItems != null ? userItems.size() : 0;
    }

    public void refresh(ArrayList<UserItem> userItems) {
        this.userItems = userItems;
        this.notifyDataSetChanged();
    }

    public void refreshAt(int position, UserItem userItem) {
        // The list is unchanged here, so callers update the item in place before calling.
        this.notifyItemChanged(position, userItem);
    }

    /**
     * Passed to UserItemDelegate; onClick reports an item together with its position in the list.
     */
    public interface UserItemCallback {
        void onClick(UserItem item, int position);
    }
}
