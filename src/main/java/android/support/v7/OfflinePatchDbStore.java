/*
 * Persists offline patches keyed by token through a greenDAO OfflinePatchDao. Saving waits until
 * the returned Observable is subscribed, while loading and deleting run directly on the caller's
 * thread.
 */
package android.support.v7;

import com.telnevio.rainbow.common.data.database.greendao.daos.DaoSession;
import com.telnevio.rainbow.common.data.database.greendao.daos.OfflinePatchDao;
import com.telnevio.rainbow.common.model.OfflinePatch;

import java.util.ArrayList;

import rx.Observable;

public class OfflinePatchDbStore implements OfflinePatchStore {

    private OfflinePatchDao offlinePatchDao;

    public OfflinePatchDbStore(DaoSession daoSession) {
        this.offlinePatchDao = daoSession.getOfflinePatchDao();
    }

    @Override
    public Observable<Boolean> saveOfflinePatches(ArrayList<OfflinePatch> offlinePatches) {

        // Inserts or replaces every patch in one transaction and emits true. An error reaches the
        // subscriber instead of false.
        return offlinePatchDao.rxPlain().insertOrReplaceInTx(offlinePatches)
                .map(new MapFunc<Iterable<OfflinePatch>, Boolean>() {

                    @Override
                    public Boolean call(Iterable<OfflinePatch> offlinePatches) {
                        return true;
                    }
                });
    }

    @Override
    public OfflinePatch loadOfflinePatch(String token) {

        // Never returns null: when no row has the token, the fresh OfflinePatch made here is
        // returned. More than one row with the token makes unique() throw.
        OfflinePatch offlinePatch = new OfflinePatch();
        OfflinePatch offlinePatchInDb = offlinePatchDao.queryBuilder()
                .where(OfflinePatchDao.Properties.token.eq(token))
                .unique();

        if (offlinePatchInDb != null) {
            offlinePatch = offlinePatchInDb;
        }
        return offlinePatch;
    }

    @Override
    public ArrayList<OfflinePatch> loadOfflinePatches() {

        // Copies loadAll into a new ArrayList, which is empty when the table has no rows.
        ArrayList<OfflinePatch> offlinePatches = new ArrayList<>();
        offlinePatches.addAll(offlinePatchDao.loadAll());
        return offlinePatches;
    }

    @Override
    public void deleteOfflinePatch(String token) {

        // A single SQL delete by token. Entities already loaded stay in the DAO's identity scope.
        offlinePatchDao.queryBuilder()
                .where(OfflinePatchDao.Properties.token.eq(token))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
