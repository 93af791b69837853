/*
 * Renders file entries as one delegate of a list adapter. The host calls isForViewType to claim a
 * row whose list entry is non-null, onCreateViewHolder to inflate the row layout, and
 * onBindViewHolder to fill it. Binding shows the suffix badge and loads the thumbnail with Glide.
 * It also toggles the selection and menu widgets by asking the listener whether select mode is on.
 * Taps on the row and on the menu icon go back to that same listener, so it is both the source of
 * the select-mode state and the receiver of events.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.filemanager.filelist.presenter.FileItemListener;

import java.util.List;

public class FileListAdapter implements AdapterDelegate {

    /**
     * Supplies the select-mode flag read during binding and receives both click callbacks; the row
     * click handler checks it for null before use.
     */
    private FileItemListener presenter;
    /**
     * Used only to hand to showItemMenu when the menu icon is tapped.
     */
    private Context context;

    @Override
    public boolean isForViewType(Object items, int positon) {
        // The host passes its list as Object and the cast is unchecked; a position whose entry is
        // null is not claimed by this delegate.
        return isItemAvailable((List<FileItem>)items, positon);
    }

    @Override
    public void onBindViewHolder(Object items, RecyclerView.ViewHolder holder, int position) {
        bindItem((List<FileItem>)items, holder, position);
    }

    public FileListAdapter(Context context, FileItemListener listener) {
        presenter = listener;
        this.context = context;
    }

    public boolean isItemAvailable(List<FileItem> items, int position) {
        // No bounds check is made here, so a position outside the list throws
        // IndexOutOfBoundsException from List.get.
        return items.get(position) != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply to the row while the
        // RecyclerView attaches the view itself later.
        return new FileItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filemanager_listview_item, parent, false));
    }

    public void bindItem(List<FileItem> itemList, RecyclerView.ViewHolder holder, int position) {
        FileItem item = itemList.get(position);
        ((FileItemViewHolder)holder).bind(item);
    }


    private class FileItemViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView sizeView;
        private TextView timeView;
        private ImageView moreView;
        private LinearLayout itemLayout;
        private LinearLayout selectLayout;
        private TextView selectTrueView;
        private TextView selectFalseView;

        /**
         * Looks up each child view once, so bind can reuse the references every time the row is
         * recycled.
         */
        public FileItemViewHolder(View itemView) {
            super(itemView);

            this.indexView = (TextView) itemView.findViewById(R.id.text_view_index);
            this.avatarView = (ImageView)itemView.findViewById(R.id.file_avatar);
            this.nameView = (TextView)itemView.findViewById(R.id.file_name);;
            this.sizeView = (TextView)itemView.findViewById(R.id.file_size);;
            this.timeView = (TextView)itemView.findViewById(R.id.file_time);;
            this.moreView = (ImageView)itemView.findViewById(R.id.file_more);;

            this.itemLayout = (LinearLayout)itemView.findViewById(R.id.file_layout);
            this.selectLayout = (LinearLayout)itemView.findViewById(R.id.file_select);
            this.selectFalseView = (TextView)itemView.findViewById(R.id.file_select_false);
            this.selectTrueView = (TextView)itemView.findViewById(R.id.file_select_true);;
        }

        public void bind(final FileItem item){
            // Rows are recycled, so each branch sets visibility explicitly; otherwise a badge
            // hidden for one item would stay hidden for the next item bound to this holder.
            if (TextUtils.isEmpty(item.suffix)) {
                indexView.setVisibility(View.GONE);
            } else {
                indexView.setText(item.suffix);
                indexView.setVisibility(View.VISIBLE);
            }

            // An avatar of -1 means the thumbnail is loaded from the file path; any other value
            // goes to Glide as a drawable resource id. Both paths show the same placeholder while
            // loading and cache the source data on disk.
            if (item.avatar == -1) {
                Glide.with(itemView.getContext()).load(item.path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.file_default)
                        .into(avatarView);
            } else {
                Glide.with(itemView.getContext()).load(item.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.file_default)
                        .into(avatarView);
            }
            nameView.setText(item.name);
            sizeView.setText(item.size);
            timeView.setText(item.time);

            // The per-row select area and the menu icon are mutually exclusive: select mode shows
            // the select area and hides the icon, and normal mode does the reverse.
            if (presenter.isInSelectMode()) {
                selectLayout.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.GONE);
            } else {
                selectLayout.setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);
            }

            // Exactly one of the two indicators is visible, and it follows the item's own selected
            // flag.
            if (item.isSelect()) {
                selectTrueView.setVisibility(View.VISIBLE);
                selectFalseView.setVisibility(View.GONE);
            } else {
                selectTrueView.setVisibility(View.GONE);
                selectFalseView.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind so it captures the current item.
            // getAdapterPosition is read at click time, so it reflects any moves since binding.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onItemClick(getAdapterPosition(), item);
                    }
                }
            });
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 // Passes the adapter-level context given to the constructor, not the row view's
                 // context.
                 presenter.showItemMenu(context, item);
                }
            });
        }
    }
}
