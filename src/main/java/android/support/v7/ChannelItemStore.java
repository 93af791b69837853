/*
 * Declares how a user's channel items are persisted, keyed by uid and channel id. Saving, queries,
 * flag and time changes, and existence checks return Observables. Deleting several items is a
 * Callable task the caller must invoke, while deleting one item returns an Observable.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.ChannelItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public interface ChannelItemStore {
    Observable<Boolean> saveChannelItems(String uid, ArrayList<ChannelItem> channelItems);

    Observable<ArrayList<ChannelItem>> queryChannelItems(String uid);

    Observable<ArrayList<ChannelItem>> queryChannelItemsByType(String uid, String type);

    Callable<Void> deleteChannelItemsTask(String uid, ArrayList<String> cids);

    Observable<Boolean> deleteChannelItem(String uid, String cid);

    Observable<Boolean> updateChannelTime(String uid, String cid, long time);

    Observable<Boolean> setChannelFlag(String uid, String cid, int flag);

    Observable<Boolean> setChannelTime(String uid, String cid, long time);

    Observable<Boolean> hasChannelItem(String uid, String cid);
}
