/*
 * Builds list rows for favourites that show one picture with a title and description. The delegate
 * reports view type 1, unlike the 2 of ImagesTextFavDelegate, and inflates fav_view_base for each
 * new holder a. On bind, the holder fills the title, loads the picture of the first content entry
 * with Glide, then fills the description. Clicks and long presses go to the delegate's listener,
 * when one is set, always with index 0.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListAdapter;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;

import java.util.ArrayList;

/**
 * Delegate for a single image-and-text favourite. It reports 1 from a().
 */
public class ImageTextFavDelegate extends FavItemDelegate<ImageTextFavDelegate.a> {
    public ImageTextFavDelegate(Context context, FavListAdapter.ItemActionListener listener) {
        super(context, listener);
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.fav_view_base, parent, false));
    }

    public class a extends FavItemViewHolder {
        private TextView c;

        private ImageView d;

        private TextViewFixTouchConsume e;

        public a(View itemView) {
            super(itemView);
            a(R.layout.fav_view_image_text);

            c = (TextView) itemView.findViewById(R.id.title);
            d = (ImageView) itemView.findViewById(R.id.image);
            e = (TextViewFixTouchConsume) itemView.findViewById(R.id.desc);
        }

        /**
         * Binds in layout order: title, picture, then description.
         */
        @Override
        public void a(Fav data) {
            super.a(data);

            a(c);

            b();

            a(e);
        }

        /**
         * An empty content list loads "", so default_img stays in place.
         */
        private void b() {
            // The content list is checked for both null and empty before it is read, so either
            // case leaves url as "".
            ArrayList<MsgContent> contentList = a.getContentList();
            String url = "";
            if (contentList != null && !contentList.isEmpty()) {
                // Only the first entry supplies the picture, and any later entries are ignored.
                url = a.getContentList().get(0).getPicurl();
            }
            com.bumptech.glide.Glide.with(itemView.getContext()).load(url).placeholder(R.drawable.default_img).centerCrop().into(d);
            // The picture is made visible on every bind, whether or not a URL was found.
            d.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap does nothing.
            if (ImageTextFavDelegate.this.listener != null) {
                // Passes the whole item view and index 0.
                ImageTextFavDelegate.this.listener.onItemClick(itemView, a, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (ImageTextFavDelegate.this.listener != null) {
                ImageTextFavDelegate.this.listener.onItemLongClick(a, 0);
            }
            // Returns true even with no listener set, so the long press is always consumed.
            return true;
        }
    }
}
