/*
 * RecyclerView adapter for the profile rows that hands view types, view creation and binding to a
 * DelegatesManager. The manager holds one delegate, android.support.v7.UserInfoAdapter, built with
 * the click listener. The same items list goes to the manager for every position, and setItems
 * swaps the list and redraws all rows.
 */
package com.telnevio.rainbow.main.features.userinfo.presenter;

import android.support.v7.DelegatesManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.UserInfoItem;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private ArrayList<UserInfoItem> items = new ArrayList<>();
    private DelegatesManager<List<UserInfoItem>> delegatesManager = new DelegatesManager<>();

    public UserInfoAdapter(UserInfoAdapter.OnItemClickListener itemClickListener) {
        delegatesManager.addDelegate(new android.support.v7.UserInfoAdapter(itemClickListener));
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(items, holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the given list itself is kept,
     * not copied, so later changes the caller makes to it reach the adapter directly.
     */
    public void setItems(ArrayList<UserInfoItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * UserInfoActivity implements this and routes each clicked row by its key.
     */
    public interface OnItemClickListener {
        void onItemClick(UserInfoItem userInfoItem);
    }
}
