package android.support.v7;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.network.response.GetFavResponse;

import java.util.ArrayList;

import rx.Observable;

/**
 * Favourite search source: local results for a keyword, a remote page, and the rows to show.
 */
public interface FavListModel {
    Observable<ArrayList<Fav>> loadFavorites(String keyword, boolean isAppend);

    Observable<GetFavResponse> fetchFavorites();

    ArrayList<ListItem> getItems();

    void clear();
}
