/*
 * Shows a favourite as the title, picture and description of its first content entry, below the
 * shared header. Every tap or long press, on the card content or the description, reports index 0
 * and itemView to the listener.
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

public class LocationsFavDelegate extends FavItemDelegate<LocationsFavDelegate.a> {
    public LocationsFavDelegate(Context context, FavListAdapter.ItemActionListener listener) {
        super(context, listener);
    }

    @Override
    public int getViewType() {
        return 3;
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
            a(R.layout.fav_view_locations);

            c = (TextView) itemView.findViewById(R.id.title);
            d = (ImageView) itemView.findViewById(R.id.img);
            e = (TextViewFixTouchConsume) itemView.findViewById(R.id.desc);
        }

        @Override
        public void a(Fav data) {
            super.a(data);

            // Runs after super.a(data), which stores the item the helpers read; title and
            // description hide themselves when empty.
            a(c);

            b();

            // Linkable description; the helper also routes taps on it to this holder's handlers.
            a(e);
        }

        private void b() {
            ArrayList<MsgContent> contentList = a.getContentList();
            // Without content entries the URL stays empty.
            String url = "";
            if (contentList != null && !contentList.isEmpty()) {
                url = a.getContentList().get(0).getPicurl();
            }
            com.bumptech.glide.Glide.with(itemView.getContext()).load(url).placeholder(R.drawable.default_img).centerCrop().into(d);
        }

        @Override
        public void onClick(View v) {
            if (LocationsFavDelegate.this.listener != null) {
                // Passes the whole item view, whichever child was tapped.
                LocationsFavDelegate.this.listener.onItemClick(itemView, a, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (LocationsFavDelegate.this.listener != null) {
                // Returns true to consume the long press after reporting index 0.
                LocationsFavDelegate.this.listener.onItemLongClick(a, 0);
            }
            return true;
        }
    }
}
