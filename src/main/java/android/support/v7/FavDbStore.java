/*
 * Persists a user's favorites through a greenDAO FavDao taken from the session. Saving first
 * copies the uid, the inner message's mid and the serialized content into each Fav, then inserts
 * or replaces all of them in one transaction. The queries undo this by pushing mid back into the
 * inner message and rebuilding the content list from the stored string. Reads page through rows
 * newest first with a (cdate, id) cursor, then drop entries whose type MessageUtil does not know.
 * Deletion is handed back as a Callable that touches nothing until it is called.
 */
package android.support.v7;

import com.telnevio.rainbow.common.data.database.greendao.daos.DaoSession;
import com.telnevio.rainbow.common.data.database.greendao.daos.FavDao;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.util.MessageUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class FavDbStore implements FavStore {

    private FavDao favDao;

    public FavDbStore(DaoSession daoSession) {
        this.favDao = daoSession.getFavDao();
    }

    /**
     * The loop changes the caller's Fav objects at once, but the database write waits until the
     * returned Observable is subscribed. It then emits true, and a failed insert reaches the
     * subscriber as an error rather than as false.
     */
    @Override
    public Observable<Boolean> saveFavs(final String uid, ArrayList<Fav> favs) {
        for (Fav fav : favs) {
            fav.setUid(uid);
            // getFavInnerMsg must be non-null here, because its mid becomes the Fav's own column
            // value and is read back from that column on every query.
            fav.setMid(fav.getFavInnerMsg().getMid());
            String contents = fav.getContentString();

            fav.setContents(contents);
        }

        return favDao.rxPlain().insertOrReplaceInTx(favs)
                .map(new MapFunc<Iterable<Fav>, Boolean>() {

                    @Override
                    public Boolean call(Iterable<Fav> msgs) {
                        return true;
                    }
                });
    }

    /**
     * Keyset page: rows on the cursor's cdate whose id sorts after the cursor id, or any row with
     * an older cdate, newest first and by ascending id within one cdate. With cursor cdate 100 and
     * id "b", the row (100, "c") qualifies, (100, "a") does not, and (99, any id) does. Both
     * branches also require the raw contents column to LIKE-match the keyword.
     */
    @Override
    public Observable<ArrayList<Fav>> queryFavsByKeyword(String uid, long cdate, String id, final String keyword, int limit) {

        return favDao.queryBuilder()
                .whereOr(
                        favDao.queryBuilder().and(
                                FavDao.Properties.uid.eq(uid),
                                FavDao.Properties.cdate.eq(cdate),
                                FavDao.Properties.id.gt(id),
                                FavDao.Properties.contents.like("%" + keyword + "%")),
                        favDao.queryBuilder().and(
                                FavDao.Properties.uid.eq(uid),
                                FavDao.Properties.cdate.lt(cdate),
                                FavDao.Properties.contents.like("%" + keyword + "%")))
                .orderDesc(FavDao.Properties.cdate)
                .orderAsc(FavDao.Properties.id)
                .limit(limit)
                .rxPlain()
                .list()
                .map(new MapFunc<List<Fav>, ArrayList<Fav>>() {

                    @Override
                    public ArrayList<Fav> call(List<Fav> favs) {
                        return filterByKeyword(favs);
                    }

                    // The SQL LIKE matches anywhere in the stored content string, so each hit is
                    // checked again against the title and description text. limit counts rows
                    // before this filter, so a page can hold fewer than limit entries while older
                    // matches remain.
                    private ArrayList<Fav> filterByKeyword(List<Fav> favs) {

                        ArrayList<Fav> filteredFavs = new ArrayList<>();
                        for (Fav fav : favs) {
                            // mid and content are restored before the keyword check, because
                            // containsKeyword reads the rebuilt content list.
                            fav.getFavInnerMsg().setMid(fav.getMid());
                            fav.setContentFromString(fav.getContents());
                            if (containsKeyword(fav.getContentList(), keyword) && MessageUtil.isKnownMsgType(fav.getType())) {
                                filteredFavs.add(fav);
                            }
                        }

                        return filteredFavs;
                    }
                });
    }

    /**
     * Same cursor paging as the keyword query, without the text condition. The next page is
     * fetched by passing the cdate and id of the last row returned.
     */
    @Override
    public Observable<ArrayList<Fav>> queryFavs(String uid, long cdate, String id, int limit) {

        return favDao.queryBuilder()
                .whereOr(
                        favDao.queryBuilder().and(
                                FavDao.Properties.uid.eq(uid),
                                FavDao.Properties.cdate.eq(cdate),
                                FavDao.Properties.id.gt(id)),
                        favDao.queryBuilder().and(
                                FavDao.Properties.uid.eq(uid),
                                FavDao.Properties.cdate.lt(cdate)))
                .orderDesc(FavDao.Properties.cdate)
                .orderAsc(FavDao.Properties.id)
                .limit(limit)
                .rxPlain()
                .list()
                .map(new MapFunc<List<Fav>, ArrayList<Fav>>() {

                    @Override
                    public ArrayList<Fav> call(List<Fav> favs) {
                        return filterKnownTypes(favs);
                    }

                    private ArrayList<Fav> filterKnownTypes(List<Fav> favs) {
                        ArrayList<Fav> filteredFavs = new ArrayList<>();
                        for (Fav fav : favs) {
                            // Only rows of a known type get their mid and content restored. Other
                            // rows are skipped without touching their inner message.
                            if (MessageUtil.isKnownMsgType(fav.getType())) {
                                fav.getFavInnerMsg().setMid(fav.getMid());
                                fav.setContentFromString(fav.getContents());
                                filteredFavs.add(fav);
                            }
                        }

                        return filteredFavs;
                    }
                });
    }

    /**
     * Adds cdate >= since to both cursor branches, so paging stops at the since bound. With cdate
     * 500 and since 300, candidates are rows dated 300 to 499 plus rows at 500 whose id sorts
     * after the cursor id.
     */
    @Override
    public Observable<ArrayList<Fav>> queryFavsSince(String uid, long cdate, String id, int limit, long since) {

        return favDao.queryBuilder()
                .whereOr(
                        favDao.queryBuilder().and(
                                FavDao.Properties.uid.eq(uid),
                                FavDao.Properties.cdate.eq(cdate),
                                FavDao.Properties.id.gt(id),
                                FavDao.Properties.cdate.ge(since)),
                        favDao.queryBuilder().and(
                                FavDao.Properties.uid.eq(uid),
                                FavDao.Properties.cdate.lt(cdate),
                                FavDao.Properties.cdate.ge(since)))
                .orderDesc(FavDao.Properties.cdate)
                .orderAsc(FavDao.Properties.id)
                .limit(limit)
                .rxPlain()
                .list()
                .map(new MapFunc<List<Fav>, ArrayList<Fav>>() {

                    @Override
                    public ArrayList<Fav> call(List<Fav> favs) {
                        return filterKnownTypes(favs);
                    }

                    private ArrayList<Fav> filterKnownTypes(List<Fav> favs) {
                        ArrayList<Fav> filteredFavs = new ArrayList<>();
                        for (Fav fav : favs) {
                            if (MessageUtil.isKnownMsgType(fav.getType())) {
                                // 重要：为Fav设置mid值
                                fav.getFavInnerMsg().setMid(fav.getMid());
                                fav.setContentFromString(fav.getContents());
                                filteredFavs.add(fav);
                            }
                        }

                        return filteredFavs;
                    }
                });
    }

    /**
     * The Callable captures uid and id, and no row is removed until its call() runs, on whatever
     * thread the caller chooses.
     */
    @Override
    public Callable<Void> deleteFavTask(final String uid, final String id) {

        return new Callable<Void>() {
            @Override
            public Void call() {
                deleteFav(uid, id);
                return null;
            }
        };
    }

    private void deleteFav(String uid, String id) {

        // Deletes with one SQL statement matching both uid and id. Fav objects already held in the
        // DAO's identity scope stay attached.
        favDao.queryBuilder()
                .where(
                        FavDao.Properties.uid.eq(uid),
                        FavDao.Properties.id.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns true at the first content item whose title or description, turned into text by
     * htmlToSpannable, contains the keyword. The match is case-sensitive, and an empty content
     * list yields false.
     */
    private boolean containsKeyword(ArrayList<MsgContent> msgContents, String keyword) {

        for (MsgContent msgContent : msgContents) {
            String title = RainbowUtil.htmlToSpannable(msgContent.getTitle()).toString();
            String desc = RainbowUtil.htmlToSpannable(msgContent.getDesc()).toString();
            if (title.contains(keyword) || desc.contains(keyword)) {
                return true;
            }
        }

        return false;
    }
}
