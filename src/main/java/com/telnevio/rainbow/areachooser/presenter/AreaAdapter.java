/*
 * RecyclerView adapter that hands view types, view creation and binding for its AreaItem list to a
 * DelegatesManager holding one AreaItemAdapter. It reports each tap to an OnItemClickListener as
 * an adapter position. setAreaItems swaps in a whole new list and redraws every row.
 */
package com.telnevio.rainbow.areachooser.presenter;

import android.support.v7.AreaItemAdapter;
import android.support.v7.DelegatesManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.AreaItem;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns 0 until setAreaItems is called.
     */
    private ArrayList<AreaItem> areaItems = new ArrayList<>();

    private OnItemClickListener listener;
    private DelegatesManager<List<AreaItem>> adapterDelegates;

    public AreaAdapter(OnItemClickListener listener) {
        this.listener = listener;

        adapterDelegates = new DelegatesManager<>();
        adapterDelegates.addDelegate(new AreaItemAdapter());
    }

    @Override
    public int getItemViewType(int position) {
        return adapterDelegates.getItemViewType(areaItems, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapterDelegates.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        adapterDelegates.onBindViewHolder(areaItems, holder, position);

        // Each bind sets a fresh listener, replacing the one a recycled view held before. It reads
        // getAdapterPosition() when the click happens instead of capturing the bound position, so
        // the index follows the holder's current place in the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return areaItems.size();
    }

    public void setAreaItems(ArrayList<AreaItem> areaItems) {
        // Keeps the given list object itself; notifyDataSetChanged then rebinds every row, since
        // no difference between the old and new lists is worked out.
        this.areaItems = areaItems;
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
