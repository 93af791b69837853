/*
 * Shows a favourite holding several picture-and-title entries as rows: each bind clears the row
 * container and rebuilds one row per content entry, loading its picture and title. Rows are tagged
 * with their entry index so taps and long presses can tell the listener which entry was chosen.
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

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListAdapter;

public class ImagesTextFavDelegate extends FavItemDelegate<ImagesTextFavDelegate.a> {
    public ImagesTextFavDelegate(Context context, FavListAdapter.ItemActionListener listener) {
        super(context, listener);
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.fav_view_base, parent, false));
    }

    public class a extends FavItemViewHolder {
        private LinearLayout c;

        public a(View itemView) {
            super(itemView);
            a(R.layout.fav_view_images_text);

            c = (LinearLayout) itemView.findViewById(R.id.images_layout);
        }

        @Override
        public void a(Fav data) {
            super.a(data);

            b();
        }

        private void b() {
            // A recycled holder still has the rows of its previous item, so they are cleared
            // before rebuilding.
            c.removeAllViews();
            // Assumes getContentList() is non-null.
            if (!a.getContentList().isEmpty()) {
                for (int i = 0; i < a.getContentList().size(); i++) {
                    MsgContent msgContent = a.getContentList().get(i);
                    View child;
                    // Entry 0 uses its own row layout and later entries another; e.g. three
                    // entries give tags 0, 1 and 2, with only the first in the first layout.
                    if (i == 0) {
                        child = LayoutInflater.from(itemView.getContext()).inflate(R.layout.fav_view_images_text1, c, false);
                    } else {
                        child = LayoutInflater.from(itemView.getContext()).inflate(R.layout.fav_view_images_text2, c, false);
                    }
                    // The tag is the entry index that the click handlers read back.
                    child.setTag(i);
                    ImageView imageView = (ImageView) child.findViewById(R.id.img);
                    com.bumptech.glide.Glide.with(itemView.getContext()).load(msgContent.getPicurl()).placeholder(R.drawable.default_img).centerCrop().into(imageView);

                    TextView textView = (TextView) child.findViewById(R.id.title);
                    a(textView, msgContent.getTitle());

                    child.setOnClickListener(this);
                    child.setOnLongClickListener(this);
                    c.addView(child);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Only a view with id image_layout reports its tag as the index; any other tapped
            // view, such as the base content frame, reports 0. Both pass itemView as the view.
            if (v.getId() == R.id.image_layout && ImagesTextFavDelegate.this.listener != null) {
                ImagesTextFavDelegate.this.listener.onItemClick(itemView, a, (int) v.getTag());
            } else if (ImagesTextFavDelegate.this.listener != null) {
                ImagesTextFavDelegate.this.listener.onItemClick(itemView, a, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (ImagesTextFavDelegate.this.listener != null) {
                // Reads the long-pressed view's tag as the index, so the view must carry an
                // Integer tag, as the rows built in b() do.
                ImagesTextFavDelegate.this.listener.onItemLongClick(a, (int) v.getTag());
            }
            return true;
        }
    }
}
