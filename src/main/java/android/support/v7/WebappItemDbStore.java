/*
 * Caches web app entries per uid through a greenDAO WebappItemDao. saveWebapps replaces a user's
 * whole set: it deletes the existing rows for that uid, stamps the uid on each new item and
 * inserts them in one transaction. loadWebapps returns all of a user's entries, and
 * loadWebappsByCategory returns those whose name contains the category text.
 */
package android.support.v7;

import com.telnevio.rainbow.common.data.database.greendao.daos.DaoSession;
import com.telnevio.rainbow.common.data.database.greendao.daos.WebappItemDao;
import com.telnevio.rainbow.common.model.WebappItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class WebappItemDbStore implements WebappStore {

    private WebappItemDao webappItemDao;

    public WebappItemDbStore(DaoSession daoSession) {
        this.webappItemDao = daoSession.getWebappItemDao();
    }

    @Override
    public Observable<ArrayList<WebappItem>> loadWebappsByCategory(String uid, String category) {

        // category is matched as a substring of name through LIKE, so "game" matches "mini games".
        // SQLite's LIKE ignores ASCII case.
        return webappItemDao.queryBuilder()
                .where(
                        WebappItemDao.Properties.uid.eq(uid),
                        WebappItemDao.Properties.name.like("%" + category + "%"))
                .rxPlain()
                .list()
                .map(new MapFunc<List<WebappItem>, ArrayList<WebappItem>>() {

                    @Override
                    public ArrayList<WebappItem> call(List<WebappItem> webappItems) {
                        return (ArrayList<WebappItem>) webappItems;
                    }
                });
    }

    @Override
    public Observable<Boolean> saveWebapps(String uid, ArrayList<WebappItem> webappItems) {

        // The delete runs at once on the calling thread, while the inserts run only when the
        // returned Observable is subscribed.
        deleteWebappItems(uid);

        for (WebappItem webappItem : webappItems) {
            // Each item gets the uid before insert, so later loads by uid find it.
            webappItem.setUid(uid);
        }

        return webappItemDao.rxPlain().insertOrReplaceInTx(webappItems)
                .map(new MapFunc<Iterable<WebappItem>, Boolean>() {

                    @Override
                    public Boolean call(Iterable<WebappItem> webappItems) {
                        return true;
                    }
                });
    }

    @Override
    public Observable<ArrayList<WebappItem>> loadWebapps(String uid) {

        // Returns every stored entry of the uid in database order, or an empty list when there are
        // none.
        return webappItemDao.queryBuilder().where(WebappItemDao.Properties.uid.eq(uid))
                .rxPlain()
                .list()
                .map(new MapFunc<List<WebappItem>, ArrayList<WebappItem>>() {

                    @Override
                    public ArrayList<WebappItem> call(List<WebappItem> webappItems) {
                        return (ArrayList<WebappItem>) webappItems;
                    }
                });
    }

    private void deleteWebappItems(String uid) {

        // Removes every row of the uid in one SQL delete, without detaching entities already held
        // in the DAO's identity scope.
        webappItemDao.queryBuilder()
                .where(WebappItemDao.Properties.uid.eq(uid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
