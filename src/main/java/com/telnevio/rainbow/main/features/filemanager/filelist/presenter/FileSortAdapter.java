/*
 * Supplies the grid of sort options: each FileSortItem becomes a cell showing its icon and name,
 * and a click on the cell runs the item's own listener. Views are reused through a holder kept in
 * the view's tag, and setItems replaces the list and redraws.
 */
package com.telnevio.rainbow.main.features.filemanager.filelist.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.FileSortItem;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

public class FileSortAdapter extends BaseAdapter {
    /**
     * Starts empty, so the grid shows nothing until setItems is called.
     */
    private ArrayList<FileSortItem> items = new ArrayList<>();
    private LayoutInflater inflater;

    public FileSortAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileSortItem item = items.get(position);
        SortItemViewHolder itemViewHolder;
        // A view is inflated only when none is offered for reuse; its child lookups are cached in
        // the holder, so reused views skip findViewById.
        if (convertView == null) {
            // Inflated with a null parent, so the root's XML layout attributes are not resolved
            // against the grid.
            convertView = inflater.inflate(R.layout.file_sort_grid_item, null);
            itemViewHolder = new SortItemViewHolder();
            itemViewHolder.icon = (ImageView) convertView.findViewById(R.id.file_sort_icon);
            itemViewHolder.name = (TextView) convertView.findViewById(R.id.file_sort_name);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (SortItemViewHolder) convertView.getTag();
        }
        itemViewHolder.icon.setImageResource(item.icon);
        itemViewHolder.name.setText(item.name);
        // Set on every bind, since a reused view still carries the previous item's listener.
        convertView.setOnClickListener(item.onClickListener);
        return convertView;
    }

    public void setItems(ArrayList<FileSortItem> items) {
        // Keeps the caller's list rather than a copy.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Caches the two child views of one grid cell.
     */
    class SortItemViewHolder {
        ImageView icon;
        TextView name;
    }
}
