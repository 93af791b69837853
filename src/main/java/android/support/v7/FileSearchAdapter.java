/*
 * Renders search results as one delegate of a list adapter, using the same claim, create and bind
 * calls as the file list delegate. Its row is simpler: a thumbnail, name, size and time, with no
 * selection or menu state. Tapping a row passes the bound item to the injected action listener.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

import java.util.List;

public class FileSearchAdapter implements AdapterDelegate {

    private com.telnevio.rainbow.main.features.filemanager.filesearch.presenter.FileSearchAdapter.OnFileActionListener presenter;
    private Context context;

    @Override
    public boolean isForViewType(Object items, int positon) {
        return isItemAvailable((List<FileItem>)items, positon);
    }

    @Override
    public void onBindViewHolder(Object items, RecyclerView.ViewHolder holder, int position) {
        bindItem((List<FileItem>)items, holder, position);
    }

    public FileSearchAdapter(Context context, com.telnevio.rainbow.main.features.filemanager.filesearch.presenter.FileSearchAdapter.OnFileActionListener listener) {
        presenter = listener;
        this.context = context;
    }

    public boolean isItemAvailable(List<FileItem> items, int position) {
        // A null entry is not claimed, and a position outside the list throws from List.get.
        return items.get(position) != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates without attaching to the parent, so the RecyclerView controls when the row is
        // added.
        return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.file_search_listview_item, parent, false));
    }

    public void bindItem(List<FileItem> data, RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the holder having come from onCreateViewHolder above.
        FileItem item = data.get(position);
        ((SearchViewHolder)holder).bind(item);
    }

    private class SearchViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView avatarView;
        private TextView nameView;
        private TextView sizeView;
        private TextView timeView;

        public SearchViewHolder(View itemView) {
            super(itemView);

            this.itemLayout = (LinearLayout)itemView.findViewById(R.id.file_layout);
            this.avatarView = (ImageView) itemView.findViewById(R.id.file_avatar);
            this.nameView = (TextView)itemView.findViewById(R.id.file_name);;
            this.sizeView = (TextView)itemView.findViewById(R.id.file_size);;
            this.timeView = (TextView)itemView.findViewById(R.id.file_time);;
        }

        public void bind(final FileItem item){
            // A -1 avatar means the thumbnail is loaded from the file path; any other value goes
            // to Glide as a drawable resource id. Both paths use the same placeholder and cache
            // the source data on disk.
            if (item.avatar == -1) {
                Glide.with(itemView.getContext()).load(item.path)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_img)
                        .into(avatarView);
            } else {
                Glide.with(itemView.getContext()).load(item.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_img)
                        .into(avatarView);
            }
            nameView.setText(item.name);
            sizeView.setText(item.size);
            timeView.setText(item.time);

            // Set again on each bind, so after recycling the captured item matches what the row
            // shows.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onFileAction(item);
                }
            });
        }
    }
}
