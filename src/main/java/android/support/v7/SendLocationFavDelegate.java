/*
 * Shows a favourited location in the favourites list. The holder inflates the shared fav_view_base
 * layout and looks up a title TextView and a map ImageView. On binding it runs the base binding,
 * then loads the first content's picture with Glide. Clicks and long presses go to the adapter's
 * listener when one is set.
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

import java.util.ArrayList;

/**
 * Delegate for sent-location favourites. It reports 11 from a().
 */
public class SendLocationFavDelegate extends FavItemDelegate<SendLocationFavDelegate.a> {
    public SendLocationFavDelegate(Context context, FavListAdapter.ItemActionListener listener) {
        super(context, listener);
    }

    @Override
    public int getViewType() {
        return 11;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        return new a(inflater.inflate(R.layout.fav_view_base, parent, false));
    }

    public class a extends FavItemViewHolder {
        private TextView c;

        private ImageView d;

        public a(View itemView) {
            super(itemView);
            a(R.layout.fav_view_send_location);

            // Both views are found once here and reused every time the holder is bound to another
            // item.
            c = (TextView) itemView.findViewById(R.id.location_title);
            d = (ImageView) itemView.findViewById(R.id.location_img);
        }

        @Override
        public void a(Fav data) {
            // The base binding runs first, before the title and picture below are filled.
            super.a(data);

            // The location title uses the first content's title and is hidden when that title is
            // empty.
            a(c);

            b();
        }

        /**
         * Loads the first content's map picture. An empty list loads "", so default_img remains.
         */
        private void b() {
            // Only the first entry's picture is used; any later entries in the list are ignored.
            ArrayList<MsgContent> contentList = a.getContentList();
            String url = "";
            if (contentList != null && !contentList.isEmpty()) {
                url = a.getContentList().get(0).getPicurl();
            }
            // The Glide request is tied to the item view's context, shows default_img until the
            // picture arrives, and crops it to fill the view. Loading into the same ImageView when
            // the holder is reused replaces the earlier request for that view.
            com.bumptech.glide.Glide.with(itemView.getContext()).load(url).placeholder(R.drawable.default_img).centerCrop().into(d);
        }

        @Override
        public void onClick(View v) {
            if (SendLocationFavDelegate.this.listener != null) {
                // Passes the whole item view and index 0.
                SendLocationFavDelegate.this.listener.onItemClick(itemView, a, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (SendLocationFavDelegate.this.listener != null) {
                SendLocationFavDelegate.this.listener.onItemLongClick(a, 0);
            }
            // Long presses are always consumed.
            return true;
        }
    }
}
