/*
 * Shows ExtensionItem entries as RecyclerView rows through the AdapterDelegate contract. The
 * untyped items object is cast to a List<ExtensionItem>, and any non-null entry at a position is
 * claimed. Each claimed row shows the item's name and an avatar that Glide loads into an
 * ImageView. The holder looks up its two views once in its constructor and only refills them on
 * each bind.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.ExtensionItem;
import com.telnevio.rainbow.main.R;

import java.util.List;

public class ExtensionAdapter2 implements AdapterDelegate {

    @Override
    public boolean isForViewType(Object items, int position) {
        // The cast is unchecked, so a list of another element type only fails when isItemAt reads
        // an element as ExtensionItem.
        List<ExtensionItem> data = (List<ExtensionItem>) items;
        return isItemAt(data, position);
    }

    public boolean isItemAt(List<ExtensionItem> items, int position) {
        ExtensionItem item = items.get(position);
        // Only null entries are refused, so every non-null position is claimed; position must lie
        // inside the list or get throws.
        return item != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        @SuppressWarnings("UnnecessaryLocalVariable") ExtensionViewHolder holder = new ExtensionViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.extension_listview_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(Object items, RecyclerView.ViewHolder viewHolder, int position) {
        List<ExtensionItem> data = (List<ExtensionItem>) items;
        bindItem(data, viewHolder, position);
    }

    public void bindItem(List<ExtensionItem> items, RecyclerView.ViewHolder viewHolder, int position) {
        ExtensionViewHolder holder = (ExtensionViewHolder) viewHolder;
        // A position that isForViewType claimed holds a non-null item, which bind relies on when
        // it reads the name and avatar.
        ExtensionItem extension = items.get(position);
        holder.bind(extension);
    }

    private class ExtensionViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView avatarView;

        ExtensionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
        }

        public void bind(ExtensionItem item) {
            nameView.setText(item.getName());
            // The source image is cached on disk and default_img shows until the bitmap arrives.
            // The bitmap is then center-cropped into the avatar view.
            Glide.with(itemView.getContext())
                    .load(item.getAvatar())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_img)
                    .centerCrop()
                    .into(avatarView);
        }
    }
}
