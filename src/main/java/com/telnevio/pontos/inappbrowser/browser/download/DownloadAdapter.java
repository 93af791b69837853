/*
 * Shows download items in a RecyclerView, one row each with name, "downloaded/total" size and an
 * optional checkbox. The adapter keeps the list it is given and a selection-mode flag.
 * startSelection turns the mode on, toggleSelection flips one item's selected flag, and
 * clearSelection turns the mode off and unselects all; each ends with a full redraw. Row clicks
 * and long clicks go to the ItemActionListener, which decides which selection calls to make.
 */
package com.telnevio.pontos.inappbrowser.browser.download;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevio.pontos.inappbrowser.AppResources;

import java.util.ArrayList;

public class DownloadAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 是否处于选择模式
    private boolean selectionMode;

    /**
     * 下载列表
     */
    private ArrayList<DownloadItem> items;

    private Context context;

    private ItemActionListener itemListener;

    public DownloadAdapter(Context context, ArrayList<DownloadItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the backing list and redraws every row. Callers may pass the same list after
     * changing it in place, so that new sizes or removals appear.
     */
    void setItems(ArrayList<DownloadItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemListener(ItemActionListener listener) {
        itemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                AppResources.LayoutRes.inappbrowser_file_download_item,
                parent,
                false);
        return new FileItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadItem item = items.get(position);
        ((FileItemHolder)holder).bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the mode before toggling, so the redraw inside toggleSelection already shows checkboxes
     * on every row.
     */
    void startSelection(DownloadItem item) {
        selectionMode = true;
        toggleSelection(item);
    }

    /**
     * Items are matched by path, not by reference, and only the first match is flipped. If no item
     * has that path, nothing changes but the list is still redrawn.
     */
    void toggleSelection(DownloadItem item) {
        for (DownloadItem _item : items) {
            if (_item.getPath().equals(item.getPath())) {
                _item.setSelected(!_item.isSelected());
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Unselects every item, so entering selection mode again starts with nothing selected.
     */
    void clearSelection() {
        selectionMode = false;

        for (DownloadItem item : items) {
            item.setSelected(false);
        }

        notifyDataSetChanged();
    }

    private class FileItemHolder extends RecyclerView.ViewHolder {

        private AppCompatCheckBox checkBox;
        private TextView nameView;
        private TextView sizeView;

        FileItemHolder(View itemView) {
            super(itemView);

            checkBox = (AppCompatCheckBox) itemView.findViewById(AppResources.IdRes.checkbox_edit);
            nameView = (TextView) itemView.findViewById(AppResources.IdRes.text_view_name);
            sizeView = (TextView) itemView.findViewById(AppResources.IdRes.text_view_size);
        }

        /**
         * Listeners are reattached on every bind because a recycled holder is reused for other
         * positions, and each click closure captures the item being bound.
         */
        void bind(final DownloadItem item) {
            // 是否为编辑模式
            if (selectionMode) {
                // 更新CheckBox状态
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(item.isSelected());
            } else {
                checkBox.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(item);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press so it is not also treated as a click.
                    // With no listener it returns false and the press falls through.
                    boolean result = false;

                    if (itemListener != null) {
                        result = true;
                        itemListener.onItemLongClick(item);
                    }

                    return result;
                }
            });

            nameView.setText(item.getName());
            sizeView.setText(formatProgress(item));
        }

        /**
         * Example: 512000 of 1048576 bytes gives "500.00KB/1.00MB", since 1048576 is already in
         * the MB range.
         */
        private String formatProgress(DownloadItem item) {
            int totalSize = item.getTotalSize();
            return FileUtils.formatSize(item.getDownloadedSize()) + "/" + FileUtils.formatSize(totalSize);
        }
    }

    /**
     * Implemented by the host screen; the adapter calls it only when a listener has been set.
     */
    public interface ItemActionListener {
        void onItemClick(DownloadItem item);
        void onItemLongClick(DownloadItem item);
    }
}
