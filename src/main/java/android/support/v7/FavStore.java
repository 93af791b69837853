/*
 * Declares how favorites are persisted: saving and three cursor-paged reads, one by keyword and
 * one bounded by a since date, return Observables. Deleting a single favorite comes back as a
 * Callable task.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.Fav;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public interface FavStore {

    public Observable<Boolean> saveFavs(String uid, ArrayList<Fav> msgs);

    public Observable<ArrayList<Fav>> queryFavsByKeyword(String uid, long cdate, String id, String keyword, int limit);

    public Observable<ArrayList<Fav>> queryFavs(String uid, long cdate, String id, int limit);

    public Observable<ArrayList<Fav>> queryFavsSince(String uid, long cdate, String id, int limit, long since);

    public Callable<Void> deleteFavTask(String uid, String id);
}
