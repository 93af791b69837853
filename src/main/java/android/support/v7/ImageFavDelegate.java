/*
 * Shows a favourite holding a single image: the holder adds the image content layout, binds the
 * shared header through the base class, then loads the first content entry's picture URL, decoding
 * an inline base64 data URI to bytes first. Taps on the image and long presses report index 0 to
 * the listener.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListAdapter;

import java.util.ArrayList;

public class ImageFavDelegate extends FavItemDelegate<ImageFavDelegate.a> {
    public ImageFavDelegate(Context context, FavListAdapter.ItemActionListener listener) {
        super(context, listener);
    }

    @Override
    public int getViewType() {
        return 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.fav_view_base, parent, false));
    }

    public class a extends FavItemViewHolder {
        /**
         * Separate from the base class's private field of the same name, which is the content
         * frame.
         */
        private ImageView c;

        public a(View itemView) {
            super(itemView);
            a(R.layout.fav_view_image);

            c = (ImageView) itemView.findViewById(R.id.upload_image);
        }

        @Override
        public void a(Fav data) {
            super.a(data);

            b();
        }

        private void b() {
            // With a null or empty content list the URL stays empty.
            String url = "";
            ArrayList<MsgContent> msgContents = a.getContentList();
            if (msgContents != null && !msgContents.isEmpty()) {
                url = a.getContentList().get(0).getPicurl();
            }
            if (url.startsWith("data:")) {
                // Keeps the text after the first comma, the base64 payload of a data URI; with no
                // comma indexOf gives -1 and the whole string is decoded.
                url = url.substring(url.indexOf(",") + 1);
                byte[] b = Base64.decode(url.getBytes(), Base64.DEFAULT);
                com.bumptech.glide.Glide.with(itemView.getContext()).load(b)
                        .thumbnail(0.2f)
                        .placeholder(R.drawable.default_img)
                        .centerCrop()
                        .into(c);
            } else {
                com.bumptech.glide.Glide.with(itemView.getContext()).load(url)
                        .thumbnail(0.2f)
                        .placeholder(R.drawable.default_img)
                        .centerCrop()
                        .into(c);
            }

            c.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ImageFavDelegate.this.listener != null) {
                // Passes the image view rather than the tapped view, with index 0, whichever view
                // was tapped.
                ImageFavDelegate.this.listener.onItemClick(c, a, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (ImageFavDelegate.this.listener != null) {
                ImageFavDelegate.this.listener.onItemLongClick(a, 0);
            }
            return true;
        }
    }
}
