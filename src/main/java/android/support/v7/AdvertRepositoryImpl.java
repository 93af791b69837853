/*
 * Stores adverts through the greenDAO advert DAO taken from the shared session. Before a write,
 * Gson turns each advert's day-range and image lists into JSON strings kept in string properties,
 * and queryAdverts parses those strings back into lists on every loaded row. Writes and the query
 * return RxJava Observables that reach the database only when subscribed. The two delete methods
 * return Callables that delete only when called.
 */
package android.support.v7;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevio.rainbow.common.data.database.greendao.daos.AdvertDao;
import com.telnevio.rainbow.common.data.database.greendao.daos.DaoSession;
import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.AdvertDayRange;
import com.telnevio.rainbow.common.model.AdvertImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class AdvertRepositoryImpl implements AdvertStore {

    private AdvertDao advertDao;

    public AdvertRepositoryImpl(DaoSession session) {
        this.advertDao = session.getAdvertDao();
    }

    /**
     * Emits a single true once the transaction ends. A failed insert reaches the subscriber as
     * onError, so false is never emitted.
     */
    @Override
    public Observable<Boolean> saveAdverts(final String host, ArrayList<Advert> adverts) {
        // Serializing and setHost happen now, when the method is called, and change the caller's
        // objects. The insert waits for a subscriber. The uid is already set on each advert.
        for(Advert ad: adverts) {
            // Gson writes a null list as the text null, and queryAdverts turns that back into a
            // null list, so a missing list survives the round trip.
            ad.setDayRangeString(new Gson().toJson(ad.getDayRanges()));
            ad.setImageString(new Gson().toJson(ad.getImages()));
            ad.setHost(host);
        }

        // insertOrReplaceInTx writes the whole list in one transaction, and a row whose key
        // already exists is overwritten rather than duplicated.
        return advertDao.rxPlain()
                .insertOrReplaceInTx(adverts)
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return mapToBoolean((Iterable) o);
                    }

                    public Boolean mapToBoolean(Iterable<Advert> adverts) {
                        return true;
                    }
                });
    }

    /**
     * Uses the same write path as saveAdverts, but stamps the given uid on each advert and leaves
     * host as it already is. The uid and JSON fields land on the caller's objects at once, before
     * any subscriber.
     */
    @Override
    public Observable<Boolean> updateAdverts(String uid, ArrayList<Advert> adverts) {
        for(Advert ad: adverts) {
            ad.setUid(uid);
            ad.setDayRangeString(new Gson().toJson(ad.getDayRanges()));
            ad.setImageString(new Gson().toJson(ad.getImages()));
        }

        return advertDao.rxPlain()
                .insertOrReplaceInTx(adverts)
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return mapToBoolean((Iterable) o);
                    }

                    public Boolean mapToBoolean(Iterable<Advert> adverts) {
                        return true;
                    }
                });
    }

    /**
     * Returns only rows where uid, host and type all match. For example, a row with the same uid
     * and host but type 2 is left out of a query for type 1.
     */
    @Override
    public Observable<ArrayList<Advert>> queryAdverts(String uid, String host, int type) {
        return advertDao.queryBuilder().where(
                AdvertDao.Properties.uid.eq(uid),
                AdvertDao.Properties.host.eq(host),
                AdvertDao.Properties.type.eq(type))
                .rxPlain()
                .list()
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return mapAdverts((List) o);
                    }

                    public ArrayList<Advert> mapAdverts(List<Advert> adverts) {
                        for(Advert advert: adverts) {
                            // Rebuilds the lists from the stored JSON strings; a null string gives
                            // a null list.
                            advert.setDayRanges(new Gson().fromJson(advert.getDayRangeString(), new TypeToken<ArrayList<AdvertDayRange>>(){}.getType()));
                            advert.setImages(new Gson().fromJson(advert.getImageString(), new TypeToken<ArrayList<AdvertImage>>(){}.getType()));

                        }

                        return (ArrayList<Advert>)adverts;
                    }
                });
    }

    /**
     * Nothing is deleted until call() runs. call() then returns true once the delete statement
     * returns, and a failing delete throws out of call() instead of returning false.
     */
    @Override
    public Callable<Boolean> removeAdvertsTask(String uid, ArrayList<String> ids) {
        return new Callable() {
            @Override
            public Object call() {
                return execute();
            }

            public Boolean execute() {
                removeAdverts(uid, ids);
                return true;
            }
        };
    }

    @Override
    public Callable<Void> deleteAdvertsTask(String uid, String host, int type) {
        return new Callable() {
            @Override
            public Object call() {
                return execute();
            }

            public Void execute() {
                deleteAdvertsOfType(uid, host, type);
                return null;
            }
        };
    }

    /**
     * Deletes all matching rows with one SQL delete and leaves any objects already loaded for them
     * in the session's identity scope.
     */
    private void removeAdverts(String uid, ArrayList<String> ids) {
        advertDao.queryBuilder()
                .where(AdvertDao.Properties.uid.eq(uid), AdvertDao.Properties.id.in(ids))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Uses the same three conditions as queryAdverts, so it removes exactly the rows that query
     * would return.
     */
    private void deleteAdvertsOfType(String uid, String host, int type) {
        advertDao.queryBuilder()
                .where(
                AdvertDao.Properties.uid.eq(uid),
                AdvertDao.Properties.host.eq(host),
                AdvertDao.Properties.type.eq(type))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
