/*
 * Displays participant rows in a RecyclerView by handing view creation, binding and view-type
 * lookup to a DelegatesManager. That manager holds one ParticipantItemDelegate, which receives the
 * click callback. The adapter keeps the current list: refresh swaps it and redraws every row,
 * while refreshAt only signals one row.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.presenter;

import android.content.Context;
import android.support.v7.DelegatesManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.ParticipantItem;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.view.ParticipantItemDelegate;

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter extends RecyclerView.Adapter{
    private Context                         context;
    private ArrayList<ParticipantItem>      participantItems;
    private DelegatesManager<List<ParticipantItem>>      delegatesManager;

    public ParticipantAdapter(Context context, ParticipantAdapterCallback callback){
        this.context            = context;
        this.participantItems   = new ArrayList<ParticipantItem>();
        this.delegatesManager   = new DelegatesManager<>();
        this.delegatesManager.addDelegate(new ParticipantItemDelegate(callback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds using the holder's layout position; the position argument is not used.
        this.delegatesManager.onBindViewHolder(participantItems, holder, holder.getLayoutPosition());
    }

    @Override
    public int getItemViewType(int position) {
        return this.delegatesManager.getItemViewType(participantItems, position);
    }

    @Override
    public int getItemCount() {
        // There is no null check, so after refresh(null) this throws NullPointerException.
        return this.participantItems.size();
    }

    public void refresh(ArrayList<ParticipantItem> participantItems) {
        // Stores the caller's list itself, so later changes to it show after refresh() or
        // refreshAt.
        this.participantItems = participantItems;
        this.notifyDataSetChanged();
    }

    public void refreshAt(int position, ParticipantItem participantItem){
        // Does not touch the list, so the item must already be updated in place. The item is
        // passed as the change payload.
        this.notifyItemChanged(position, participantItem);
    }

    public void refresh(){
        this.notifyDataSetChanged();
    }
}
