/*
 * Backs the file list RecyclerView with a FileItem list and hands view-type lookup, holder
 * creation and binding to a DelegatesManager that has one FileListAdapter delegate. The owner
 * replaces the whole list with setItems, or signals a change to one row with updateItem.
 * getItemViewType and onBindViewHolder pass the same list to the manager.
 */
package com.telnevio.rainbow.main.features.filemanager.filelist.presenter;

import android.content.Context;
import android.support.v7.FileListAdapter;
import android.support.v7.DelegatesManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.FileItem;

import java.util.ArrayList;
import java.util.List;

public class FileItemAdapter extends RecyclerView.Adapter {

    // ========================================================
    // Fields
    // ========================================================
    private ArrayList<FileItem> items = new ArrayList<>();

    private DelegatesManager<List<FileItem>> delegatesManager = new DelegatesManager<>();

    // ========================================================
    // Constructors
    // ========================================================

    FileItemAdapter(Context context, FileItemListener listener) {
        // The only delegate, and the way the context and listener reach each row.
        delegatesManager.addDelegate(new FileListAdapter(context, listener));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegatesManager.onBindViewHolder(items, holder, holder.getLayoutPosition());
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<FileItem> items) {
        // Keeps the caller's list rather than a copy, and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateItem(int position, FileItem item) {
        // Only signals a change, with the item as payload; the stored list is not touched, so that
        // position must already hold the item.
        notifyItemChanged(position, item);
    }
}
