/*
 * Shows a favourite whose content layout is fav_view_qrcode and whose only bound field is the
 * first content entry's description, rendered as linkable HTML below the shared header; taps and
 * long presses report index 0 with the item view.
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

public class QrcodeFavDelegate extends FavItemDelegate<QrcodeFavDelegate.a> {
    public QrcodeFavDelegate(Context context, FavListAdapter.ItemActionListener listener) {
        super(context, listener);
    }

    @Override
    public int getViewType() {
        // View type for this delegate, distinct from the other delegates' values here.
        return 8;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new a(inflater.inflate(R.layout.fav_view_base, parent, false));
    }

    public class a extends FavItemViewHolder {
        private TextViewFixTouchConsume c;

        public a(View itemView) {
            super(itemView);
            a(R.layout.fav_view_qrcode);

            c = (TextViewFixTouchConsume) itemView.findViewById(R.id.desc);
        }

        @Override
        public void a(Fav data) {
            super.a(data);

            // Bound after super.a(data) so field a holds the item; an empty description hides the
            // view.
            a(c);
        }

        @Override
        public void onClick(View v) {
            if (QrcodeFavDelegate.this.listener != null) {
                QrcodeFavDelegate.this.listener.onItemClick(itemView, a, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (QrcodeFavDelegate.this.listener != null) {
                QrcodeFavDelegate.this.listener.onItemLongClick(a, 0);
            }
            // True consumes the long press.
            return true;
        }
    }
}
