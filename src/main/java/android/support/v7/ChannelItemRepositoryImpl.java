/*
 * Reads and writes channel items through the greenDAO channel item DAO of the shared session,
 * keyed on a uid column. Saving copies each item's buttons string into its persisted buttons
 * property, and both list queries hand that property back to setButtonFromString, so the two sides
 * must stay in step. Five single-item methods share one pattern: look up the one row with the
 * given uid and id, change fields on it in a map step, write it back with insertOrReplace, and
 * emit whether that write went through. The delete method returns a Callable that runs when
 * called; every other method returns an Observable that works only when subscribed.
 */
package android.support.v7;

import com.telnevio.rainbow.common.data.database.greendao.daos.ChannelItemDao;
import com.telnevio.rainbow.common.data.database.greendao.daos.DaoSession;
import com.telnevio.rainbow.common.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class ChannelItemRepositoryImpl implements ChannelItemStore {

    private ChannelItemDao channelItemDao;

    public ChannelItemRepositoryImpl(DaoSession session) {
        this.channelItemDao = session.getChannelItemDao();
    }

    /**
     * Sets uid and the buttons property on the caller's objects immediately. The transactional
     * insertOrReplace waits for a subscriber, then emits true, with any failure arriving as
     * onError.
     */
    @Override
    public Observable<Boolean> saveChannelItems(String uid, ArrayList<ChannelItem> channelItems) {
        for(ChannelItem channelItem: channelItems) {
            channelItem.setUid(uid);
            // Stores the string form of the buttons in the persisted property; the queries below
            // parse it back with setButtonFromString.
            channelItem.setButtons(channelItem.getButtonsString());
        }

        return channelItemDao.rxPlain()
                .insertOrReplaceInTx(channelItems)
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return mapToBoolean((Iterable) o);
                    }

                    public Boolean mapToBoolean(Iterable<ChannelItem> channelItems) {
                        return true;
                    }
                });
    }

    /**
     * Returns a Callable that deletes only when called and then yields null.
     */
    @Override
    public Callable<Void> deleteChannelItemsTask(String uid, ArrayList<String> channels) {
        return new Callable() {
            @Override
            public Object call() {
                return execute();
            }

            public Void execute() {
                deleteChannelItems(uid, channels);
                return null;
            }
        };
    }

    /**
     * Matches rows of this uid whose name, code or desc contains type. With type "news", a row
     * named "Daily news" matches even if its code and desc do not.
     */
    @Override
    public Observable<ArrayList<ChannelItem>> queryChannelItemsByType(String uid, String type) {
        // The or() group is built on a second query builder but only used as a condition, and
        // where() joins it to the uid test with AND. Characters % and _ inside type act as LIKE
        // wildcards, and a null type is concatenated into the text pattern %null%.
        return channelItemDao.queryBuilder()
                .where(ChannelItemDao.Properties.uid.eq(uid),
                        channelItemDao.queryBuilder().or(
                                ChannelItemDao.Properties.name.like("%" + type + "%"),
                                ChannelItemDao.Properties.code.like("%" + type + "%"),
                                ChannelItemDao.Properties.desc.like("%" + type + "%")
                        )
                ).rxPlain()
                .list()
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return mapChannelItems((List) o);
                    }

                    public ArrayList<ChannelItem> mapChannelItems(List<ChannelItem> channelItems) {
                        for(ChannelItem channelItem: channelItems) {
                            // Parses the stored buttons string into the item's buttons on each
                            // loaded row before the list is emitted.
                            channelItem.setButtonFromString(channelItem.getButtons());
                        }
                        return (ArrayList<ChannelItem>)channelItems;
                    }
                });
    }

    /**
     * Sorts by stick descending, then code ascending. An item with stick 1 comes before every item
     * with stick 0, and items with equal stick are ordered by code.
     */
    @Override
    public Observable<ArrayList<ChannelItem>> queryChannelItems(String uid) {
        return channelItemDao.queryBuilder()
                .where(ChannelItemDao.Properties.uid.eq(uid))
                .orderDesc(ChannelItemDao.Properties.stick)
                .orderAsc(ChannelItemDao.Properties.code)
                .rxPlain()
                .list()
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return mapChannelItems((List) o);
                    }

                    public ArrayList<ChannelItem> mapChannelItems(List<ChannelItem> channelItems) {
                        for(ChannelItem channelItem: channelItems) {
                            channelItem.setButtonFromString(channelItem.getButtons());
                        }
                        return (ArrayList<ChannelItem>)channelItems;
                    }
                });
    }

    /**
     * No row is deleted here: the matching item gets unread set to 0 and is written back, and
     * false is emitted if there is none.
     */
    @Override
    public Observable<Boolean> deleteChannelItem(String uid, String channelId) {
        return channelItemDao.queryBuilder()
                .where(ChannelItemDao.Properties.uid.eq(uid), ChannelItemDao.Properties.id.eq(channelId))
                .rxPlain()
                .unique()
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return resetUnread((ChannelItem) o);
                    }

                    // unique() yields null when no row has this uid and id, giving false without a
                    // write. greenDAO's unique() throws when more than one row matches, and that
                    // reaches the subscriber as onError.
                    public Boolean resetUnread(ChannelItem channelItem) {
                        Boolean ret = false;
                        if (channelItem != null) {
                            channelItem.setUnread(0);
                            // True means insertOrReplace returned a row id other than -1.
                            ret = (channelItemDao.insertOrReplace(channelItem) != -1);
                        }
                        return ret;
                    }
                });
    }

    /**
     * Adds 1 to the stored unread count of the matching item and writes it back; emits false if
     * there is no such item.
     */
    @Override
    public Observable<Boolean> hasChannelItem(String uid, String channelId) {
        return channelItemDao.queryBuilder()
                .where(ChannelItemDao.Properties.uid.eq(uid), ChannelItemDao.Properties.id.eq(channelId))
                .rxPlain()
                .unique()
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return incrementUnread((ChannelItem) o);
                    }

                    public Boolean incrementUnread(ChannelItem channelItem) {
                        Boolean ret = false;
                        if (channelItem != null) {
                            channelItem.setUnread(channelItem.getUnread() + 1);
                            ret = (channelItemDao.insertOrReplace(channelItem) != -1);
                        }
                        return ret;
                    }
                });
    }

    /**
     * The channelCode argument is compared against the id column. Sets lastMsgDate to time without
     * touching unread.
     */
    @Override
    public Observable<Boolean> setChannelTime(String uid, String channelCode, long time) {
        return channelItemDao.queryBuilder()
                .where(ChannelItemDao.Properties.uid.eq(uid), ChannelItemDao.Properties.id.eq(channelCode))
                .rxPlain()
                .unique()
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return applyLastMsgDate((ChannelItem) o);
                    }

                    public Boolean applyLastMsgDate(ChannelItem channelItem) {
                        Boolean ret = false;
                        if (channelItem != null) {
                            channelItem.setLastMsgDate(time);
                            ret = (channelItemDao.insertOrReplace(channelItem) != -1);
                        }
                        return ret;
                    }
                });
    }

    /**
     * Makes both changes in one write: unread goes up by 1 and lastMsgDate becomes time. An item
     * with unread 3 ends with 4.
     */
    @Override
    public Observable<Boolean> updateChannelTime(String uid, String channelCode, long time) {
        return channelItemDao.queryBuilder()
                .where(ChannelItemDao.Properties.uid.eq(uid), ChannelItemDao.Properties.id.eq(channelCode))
                .rxPlain()
                .unique()
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return applyUnreadAndLastMsgDate((ChannelItem) o);
                    }

                    public Boolean applyUnreadAndLastMsgDate(ChannelItem channelItem) {
                        Boolean ret = false;
                        if (channelItem != null) {
                            channelItem.setUnread(channelItem.getUnread() + 1);
                            channelItem.setLastMsgDate(time);
                            ret = (channelItemDao.insertOrReplace(channelItem) != -1);
                        }
                        return ret;
                    }
                });
    }

    /**
     * The stick value written here is the first sort key of queryChannelItems.
     */
    @Override
    public Observable<Boolean> setChannelFlag(String uid, String channelCode, int stickFlag) {
        return channelItemDao.queryBuilder()
                .where(ChannelItemDao.Properties.uid.eq(uid), ChannelItemDao.Properties.id.eq(channelCode))
                .rxPlain()
                .unique()
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return applyStick((ChannelItem) o);
                    }

                    public Boolean applyStick(ChannelItem channelItem) {
                        Boolean ret = false;
                        if (channelItem != null) {
                            channelItem.setStick(stickFlag);
                            ret = (channelItemDao.insertOrReplace(channelItem) != -1);
                        }
                        return ret;
                    }
                });
    }

    /**
     * One SQL delete covers this uid and all the given ids; objects already loaded stay in the
     * session's identity scope.
     */
    private void deleteChannelItems(String uid, ArrayList<String> channelIds) {
        channelItemDao.queryBuilder()
                .where(ChannelItemDao.Properties.uid.eq(uid), ChannelItemDao.Properties.id.in(channelIds))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
