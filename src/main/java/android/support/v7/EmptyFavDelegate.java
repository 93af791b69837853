/*
 * Supplies a favourites-list row with the shared card frame and an empty content layout, and a
 * holder that ignores taps and swallows long presses.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListAdapter;

public class EmptyFavDelegate extends FavItemDelegate<EmptyFavDelegate.a> {
    public EmptyFavDelegate(Context context, FavListAdapter.ItemActionListener listener) {
        super(context, listener);
    }

    @Override
    public int getViewType() {
        // View type of this delegate; each delegate in these files returns a different value.
        return 99;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.fav_view_base, parent, false));
    }

    public class a extends FavItemViewHolder {
        public a(View itemView) {
            super(itemView);
            a(R.layout.fav_view_empty);
        }

        @Override
        public void a(Fav data) {
            // Only the shared header is bound, since this layout has no content views to fill.
            super.a(data);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so nothing else handles it.
            return true;
        }
    }
}
