/*
 * Stores chat messages per user and channel through a greenDAO MsgDao. saveMsgs flattens each
 * message's content list into the contents column, and every read reverses this with
 * setContentFromString before handing messages out. Keyword searches combine a SQL LIKE on that
 * column with a text check on the rebuilt content. Paged reads use a (date, id) cursor, newest
 * date first. Status, reply and upload-progress updates load the matching rows and write them back
 * whole with insertOrReplace. Deletes come back as Callables that run only when called, so the
 * caller decides the thread and the moment.
 */
package android.support.v7;

import com.telnevio.rainbow.common.data.database.greendao.daos.DaoSession;
import com.telnevio.rainbow.common.data.database.greendao.daos.MsgDao;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.util.MessageUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class MsgDbStore implements MsgStore {

    private MsgDao msgDao;

    public MsgDbStore(DaoSession daoSession) {
        this.msgDao = daoSession.getMsgDao();
    }

    /**
     * Stamps the uid and serialized contents onto the caller's messages immediately. The
     * transactional insert-or-replace runs only when the returned Observable is subscribed, and
     * then emits true. Existing rows with the same key are overwritten.
     */
    @Override
    public Observable<Boolean> saveMsgs(final String uid, ArrayList<Msg> msgs) {
        for (Msg msg : msgs) {
            msg.setUid(uid);

            String contents = msg.getContentString();

            msg.setContents(contents);
        }

        return msgDao.rxPlain().insertOrReplaceInTx(msgs)
                .map(new MapFunc<Iterable<Msg>, Boolean>() {

                    @Override
                    public Boolean call(Iterable<Msg> msgs) {
                        return true;
                    }
                });
    }

    /**
     * Searches every channel of the user, newest date first and with no limit, so the full set of
     * LIKE matches is loaded into memory before filtering.
     */
    @Override
    public Observable<ArrayList<Msg>> queryMsgsByKeyword(String uid, final String keyword) {

        return msgDao.queryBuilder()
                .where(
                        MsgDao.Properties.uid.eq(uid),
                        MsgDao.Properties.contents.like("%" + keyword + "%"))
                .orderDesc(MsgDao.Properties.date)
                .rxPlain()
                .list()
                .map(new MapFunc<List<Msg>, ArrayList<Msg>>() {

                    @Override
                    public ArrayList<Msg> call(List<Msg> msgs) {
                        return filterByKeyword(msgs);
                    }

                    private ArrayList<Msg> filterByKeyword(List<Msg> msgs) {

                        ArrayList<Msg> filteredMsgs = new ArrayList<>();
                        // Content is rebuilt before the check because containsKeyword reads the
                        // content list. A row passes only if its title or description text holds
                        // the keyword and MessageUtil knows its type.
                        for (Msg msg : msgs) {
                            msg.setContentFromString(msg.getContents());
                            if (containsKeyword(msg.getContentList(), keyword)
                                    && MessageUtil.isKnownMsgType(msg.getType())) {
                                filteredMsgs.add(msg);
                            }
                        }

                        return filteredMsgs;
                    }
                });
    }

    /**
     * Keyset page within one channel: rows at the cursor date whose id sorts after the cursor id,
     * or rows with an earlier date, each also LIKE-matching the keyword. For cursor date 1000 and
     * id "m5", the rows (1000, "m6") and (999, "m1") qualify, while (1000, "m4") does not. The id
     * comparison is on text, not numbers.
     */
    @Override
    public Observable<ArrayList<Msg>> queryMsgsPagedByKeyword(String uid, String chid, final long date, final String id,
                                                     final String keyword, int limit) {

        return msgDao.queryBuilder()
                .whereOr(
                        msgDao.queryBuilder().and(
                                MsgDao.Properties.uid.eq(uid),
                                MsgDao.Properties.chid.eq(chid),
                                MsgDao.Properties.date.eq(date),
                                MsgDao.Properties.id.gt(id),
                                MsgDao.Properties.contents.like("%" + keyword + "%")),
                        msgDao.queryBuilder().and(
                                MsgDao.Properties.uid.eq(uid),
                                MsgDao.Properties.chid.eq(chid),
                                MsgDao.Properties.date.lt(date),
                                MsgDao.Properties.contents.like("%" + keyword + "%")))
                .orderDesc(MsgDao.Properties.date)
                .orderAsc(MsgDao.Properties.id)
                .limit(limit)
                .rxPlain()
                .list()
                .map(new MapFunc<List<Msg>, ArrayList<Msg>>() {

                    @Override
                    public ArrayList<Msg> call(List<Msg> msgs) {
                        return filterByKeyword(msgs);
                    }

                    // limit is applied in SQL before this filter. A page can therefore be shorter
                    // than limit even though older matches exist, so a short page does not prove
                    // the end has been reached.
                    private ArrayList<Msg> filterByKeyword(List<Msg> msgs) {

                        ArrayList<Msg> filteredMsgs = new ArrayList<>();
                        for (Msg msg : msgs) {
                            msg.setContentFromString(msg.getContents());
                            if (containsKeyword(msg.getContentList(), keyword)
                                    && MessageUtil.isKnownMsgType(msg.getType())) {
                                filteredMsgs.add(msg);
                            }
                        }

                        return filteredMsgs;
                    }
                });
    }

    /**
     * Same cursor as the keyword page, without the text condition. The next page uses the date and
     * id of the last message returned.
     */
    @Override
    public Observable<ArrayList<Msg>> queryMsgsPaged(String uid, String chid, final long date, final String id, int limit) {

        return msgDao.queryBuilder()
                .whereOr(
                        msgDao.queryBuilder().and(
                                MsgDao.Properties.uid.eq(uid),
                                MsgDao.Properties.chid.eq(chid),
                                MsgDao.Properties.date.eq(date),
                                MsgDao.Properties.id.gt(id)),
                        msgDao.queryBuilder().and(
                                MsgDao.Properties.uid.eq(uid),
                                MsgDao.Properties.chid.eq(chid),
                                MsgDao.Properties.date.lt(date)))
                .orderDesc(MsgDao.Properties.date)
                .orderAsc(MsgDao.Properties.id).limit(limit)
                .rxPlain()
                .list()
                .map(new MapFunc<List<Msg>, ArrayList<Msg>>() {

                    @Override
                    public ArrayList<Msg> call(List<Msg> msgs) {
                        return filterKnownTypes(msgs);
                    }

                    private ArrayList<Msg> filterKnownTypes(List<Msg> msgs) {
                        ArrayList<Msg> filteredMsgs = new ArrayList<>();
                        for (Msg msg : msgs) {
                            // Only messages of a known type have their content rebuilt and are
                            // returned. Unknown types are dropped after the SQL limit has already
                            // counted them.
                            if (MessageUtil.isKnownMsgType(msg.getType())) {
                                msg.setContentFromString(msg.getContents());
                                filteredMsgs.add(msg);
                            }
                        }

                        return filteredMsgs;
                    }
                });
    }

    /**
     * Both cursor branches also require date >= since. With date 500 and since 300, candidates are
     * rows dated 300 to 499 plus rows at 500 whose id sorts after the cursor id.
     */
    @Override
    public Observable<ArrayList<Msg>> queryMsgsPagedSince(String uid, String chid, final long date, final String id, int limit, long since) {

        return msgDao.queryBuilder()
                .whereOr(
                        msgDao.queryBuilder().and(
                                MsgDao.Properties.uid.eq(uid),
                                MsgDao.Properties.chid.eq(chid),
                                MsgDao.Properties.date.eq(date),
                                MsgDao.Properties.id.gt(id),
                                MsgDao.Properties.date.ge(since)),
                        msgDao.queryBuilder().and(
                                MsgDao.Properties.uid.eq(uid),
                                MsgDao.Properties.chid.eq(chid),
                                MsgDao.Properties.date.lt(date),
                                MsgDao.Properties.date.ge(since)))
                .orderDesc(MsgDao.Properties.date)
                .orderAsc(MsgDao.Properties.id).limit(limit)
                .rxPlain()
                .list()
                .map(new MapFunc<List<Msg>, ArrayList<Msg>>() {

                    @Override
                    public ArrayList<Msg> call(List<Msg> msgs) {
                        return fillContents(msgs);
                    }

                    // No type filter is applied here, unlike queryMsgsPaged. Every row of the page
                    // is returned, with its content rebuilt in place in the list the query
                    // produced.
                    private ArrayList<Msg> fillContents(List<Msg> msgs) {
                        for (Msg msg : msgs) {
                            msg.setContentFromString(msg.getContents());
                        }

                        return (ArrayList) msgs;
                    }
                });
    }

    /**
     * Loads the messages named by ids within the channel, sets the new status on each and rewrites
     * them in one transaction inside the map step. The write therefore runs on the subscribing
     * thread, and ids with no matching row are ignored. The Observable emits null.
     */
    @Override
    public Observable<Void> updateMsgStatus(String uid, String chid, ArrayList<String> ids, final int status) {
        return msgDao.queryBuilder()
                .where(
                        MsgDao.Properties.uid.eq(uid),
                        MsgDao.Properties.chid.eq(chid),
                        MsgDao.Properties.id.in(ids))
                .rxPlain().list()
                .map(new MapFunc<List<Msg>, Void>() {
                    @Override
                    public Void call(List<Msg> msgs) {
                        for (Msg msg : msgs) {
                            msg.setStatus(status);
                        }

                        msgDao.insertOrReplaceInTx(msgs);
                        return null;
                    }
                });
    }

    @Override
    public Observable<Boolean> updateReplyContent(String uid, String chid, String id, final String replyContent) {
        return msgDao.queryBuilder()
                .where(
                        MsgDao.Properties.uid.eq(uid),
                        MsgDao.Properties.chid.eq(chid),
                        MsgDao.Properties.id.eq(id))
                .rxPlain()
                .unique()
                .map(new MapFunc<Msg, Boolean>() {
                    // unique() yields null when no row matches, and the Observable then emits
                    // null, not false. Otherwise it emits whether insertOrReplace returned a row
                    // id other than -1. More than one matching row makes unique() fail.
                    @Override
                    public Boolean call(Msg msg) {
                        Boolean result = null;
                        if (msg != null) {
                            msg.setReplyContent(replyContent);
                            long res = msgDao.insertOrReplace(msg);
                            result = res != -1;
                        }

                        return result;
                    }
                });
    }

    @Override
    public Observable<Boolean> updateUploadProgress(String uid, String chid, String id, final int progress) {

        return msgDao.queryBuilder()
                .where(
                        MsgDao.Properties.uid.eq(uid),
                        MsgDao.Properties.chid.eq(chid),
                        MsgDao.Properties.id.eq(id))
                .rxPlain()
                .unique()
                .map(new MapFunc<Msg, Boolean>() {
                    // Same lookup-then-rewrite pattern as updateReplyContent, storing the progress
                    // value. It also emits null when the message does not exist.
                    @Override
                    public Boolean call(Msg msg) {
                        Boolean result = null;
                        if (msg != null) {
                            msg.setUploadProgress(progress);
                            long res = msgDao.insertOrReplace(msg);
                            result = res != -1;
                        }

                        return result;
                    }
                });
    }

    @Override
    public Callable<Void> deleteMsgsTask(final String uid, final String chid, ArrayList<String> ids) {
        // Copies ids so that later edits to the caller's list cannot change which rows the
        // deferred delete removes.
        final ArrayList<String> idsCopy = new ArrayList<>(ids);
        return new Callable<Void>() {
            @Override
            public Void call() {
                deleteMsgs(uid, chid, idsCopy);
                return null;
            }
        };
    }

    @Override
    public Callable<Void> deleteAllMsgsTask(final String uid, final String chid) {

        // Removes every message of this user's channel, and only once call() runs.
        return new Callable<Void>() {
            @Override
            public Void call() {
                deleteAllMsgs(uid, chid);
                return null;
            }
        };
    }

    private void deleteMsgs(String uid, String chid, ArrayList<String> ids) {

        // One SQL delete on uid, chid and the id list. Entities already loaded stay in the DAO's
        // identity scope.
        msgDao.queryBuilder()
                .where(
                        MsgDao.Properties.uid.eq(uid),
                        MsgDao.Properties.chid.eq(chid),
                        MsgDao.Properties.id.in(ids))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    private void deleteAllMsgs(String uid, String chid) {

        // Clears the channel for the user with a single statement and no per-row loading.
        msgDao.queryBuilder()
                .where(
                        MsgDao.Properties.uid.eq(uid),
                        MsgDao.Properties.chid.eq(chid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    private boolean containsKeyword(ArrayList<MsgContent> msgContents, String keyword) {

        // Returns at the first content item whose title or description text, produced by
        // htmlToSpannable, contains the keyword. The match is case-sensitive, and an empty list
        // never matches.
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
