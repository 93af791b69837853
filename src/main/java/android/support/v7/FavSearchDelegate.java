/*
 * Renders favourite results in the search list as view type 4, using the shared search row layout.
 * The holder picks one content entry of the Fav by the item's position. It shows that entry's
 * picture or a channel avatar fallback, its title or the channel name, and its description except
 * for Fav types 3 and 11. Taps on the row go to the adapter listener with the whole Fav.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.search.presenter.SearchAdapter;

public class FavSearchDelegate extends ItemDelegate<FavSearchDelegate.FavViewHolder> {

    public FavSearchDelegate(Context context, SearchAdapter.OnItemClickListener i) {
        super(context, i);
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FavViewHolder(inflater.inflate(R.layout.search_list_item, parent, false));
    }

    public class FavViewHolder extends SearchItemHolder {

        public FavViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(ListItem item) {
            // The cast expects only FavListItem rows to reach this holder.
            final FavListItem favListItem = (FavListItem) item;
            final Fav fav = favListItem.getFavorite();

            // The position is used as an index into getContentList(); it must lie in 0..size-1 or
            // get() throws IndexOutOfBoundsException. The same entry supplies the picture, title
            // and description.
            int favItemIndex = favListItem.getPosition();

            String url = fav.getContentList().get(favItemIndex).getPicurl();
            if (TextUtils.isEmpty(url)) {
                // Fall back to the channel avatar, prefixed with the base URL unless it already has it
                url = fav.getChavatarId();
                // The base URL is prefixed here, e.g. an avatar id "x" becomes GlobalConfig.apiUrl +
                // "x". An id that already starts with apiUrl is kept unchanged.
                String url2 = GlobalConfig.apiUrl + url;
                if (!TextUtils.isEmpty(url) && url.startsWith(GlobalConfig.apiUrl)) {
                    url2 = url;
                }
                url = url2;
            }
            loadIcon(url);

            String title = fav.getContentList().get(favItemIndex).getTitle();
            if (TextUtils.isEmpty(title)) {
                // When the entry has no title, the channel name is shown instead.
                title = fav.getChname();
            }
            bindTitle(title, item.getLabel());

            // Types 3 and 11 show no description line
            if (fav.getType() != 3 && fav.getType() != 11) {
                bindDesc(fav.getContentList().get(favItemIndex).getDesc(), item.getLabel());
            }

            // The listener is replaced on each bind and passes the whole Fav, not the content
            // entry chosen by position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onFavClick(fav);
                    }
                }
            });
        }
    }
}
