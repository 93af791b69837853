/*
 * Carries one Fav beside ListItem's data; getFavorite returns null until setFavorite stores one.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.Fav;

/**
 * Search row of a favourite.
 */
public class FavListItem extends ListItem {
    private Fav favorite;

    public Fav getFavorite() {
        return favorite;
    }

    public void setFavorite(Fav favorite) {
        this.favorite = favorite;
    }
}
