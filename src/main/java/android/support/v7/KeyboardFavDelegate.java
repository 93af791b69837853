/*
 * RecyclerView delegate for keyboard favourites: it inflates the shared favourite row, and its
 * holder adds the keyboard content layout, binds the description and forwards taps and long
 * presses to the adapter's listener.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListAdapter;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;

/**
 * Delegate for keyboard favourites. It reports 9 from a().
 */
public class KeyboardFavDelegate extends FavItemDelegate<KeyboardFavDelegate.a> {
    public KeyboardFavDelegate(Context context, FavListAdapter.ItemActionListener listener) {
        super(context, listener);
    }

    @Override
    public int getViewType() {
        // The list adapter picks this delegate by this number, so it must differ from the numbers
        // the other favourite delegates return.
        return 9;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        return new a(inflater.inflate(R.layout.fav_view_base, parent, false));
    }

    public class a extends FavItemViewHolder {
        private TextViewFixTouchConsume c;

        public a(View itemView) {
            super(itemView);
            // The keyboard layout is added before findViewById, because the desc view lives in
            // that layout and the lookup would find nothing without it.
            a(R.layout.fav_view_keyboard);

            c = (TextViewFixTouchConsume) itemView.findViewById(R.id.desc);
        }

        @Override
        public void a(Fav data) {
            super.a(data);

            // The description here is always rendered with links enabled.
            a(c, true);
        }

        /**
         * Long press always reports index 0 and always consumes the event.
         */
        @Override
        public boolean onLongClick(View v) {
            // With no listener the tap is ignored, but onLongClick still returns true.
            if (KeyboardFavDelegate.this.listener != null) {
                KeyboardFavDelegate.this.listener.onItemLongClick(a, 0);
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            if (KeyboardFavDelegate.this.listener != null) {
                // Passes the whole item view, not the tapped child.
                KeyboardFavDelegate.this.listener.onItemClick(itemView, a, 0);
            }
        }
    }
}
