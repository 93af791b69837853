/*
 * Shows a favourite as its first content entry's title, as linked plain text, and its description,
 * as linkable HTML, under the shared header; every tap or long press reports index 0 to the
 * listener.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListAdapter;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;

public class TextFavDelegate extends FavItemDelegate<TextFavDelegate.a> {
    public TextFavDelegate(Context context, FavListAdapter.ItemActionListener listener) {
        super(context, listener);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.fav_view_base, parent, false));
    }

    public class a extends FavItemViewHolder {
        private TextView c;

        private TextViewFixTouchConsume d;

        public a(View itemView) {
            super(itemView);
            a(R.layout.fav_view_text);

            c = (TextView) itemView.findViewById(R.id.title);
            d = (TextViewFixTouchConsume) itemView.findViewById(R.id.desc);
        }

        @Override
        public void a(Fav data) {
            super.a(data);

            // Static types pick the overload: c, a TextView, goes to the title helper, and d to
            // the description helper, which also routes taps on it here.
            a(c);

            a(d);
        }

        @Override
        public void onClick(View v) {
            if (TextFavDelegate.this.listener != null) {
                // Passes itemView, the bound item and index 0, whatever view was tapped.
                TextFavDelegate.this.listener.onItemClick(itemView, a, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (TextFavDelegate.this.listener != null) {
                TextFavDelegate.this.listener.onItemLongClick(a, 0);
            }
            // Returning true consumes the long press.
            return true;
        }
    }
}
