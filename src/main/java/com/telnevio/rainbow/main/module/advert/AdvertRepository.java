/*
 * Thin wrapper over the ChannelStore singleton for saving, updating, loading and deleting adverts
 * by host, channel, user and type. Each call looks the store up again from the held Context. The
 * write and delete calls hand back the store's Boolean observables unchanged, while loadAdverts
 * waits for a result. The repository also holds a timestamp in memory, which callers set and read.
 */
package com.telnevio.rainbow.main.module.advert;

import android.content.Context;
import rx.schedulers.Schedulers;
import android.support.v7.ChannelStore;

import com.telnevio.rainbow.common.model.Advert;

import java.util.ArrayList;

public class AdvertRepository {
    /**
     * Starts at 0 and is only changed through setTimestamp; no other method here reads it.
     */
    private long timestamp = 0;

    private Context context;
    public AdvertRepository(Context context) {
        this.context = context;
    }

    public rx.Observable<Boolean> saveAdverts(String host, ArrayList<Advert> adverts) {
        return ChannelStore.getInstance(context).saveAdverts(host, adverts);
    }

    public rx.Observable<Boolean> updateAdverts(String channelId, ArrayList<Advert> adverts) {
        return ChannelStore.getInstance(context).updateAdverts(channelId, adverts);
    }


    /**
     * Blocks the calling thread until ChannelStore emits its first value. The result comes back as a raw
     * ArrayList cast.
     */
    public ArrayList<Advert> loadAdverts(String uid, String host, int type) {
        // observeOn moves delivery onto a new thread, but toBlocking().first() still makes the
        // caller wait for it. If the observable completes without emitting, RxJava's first()
        // throws NoSuchElementException.
        return (ArrayList) ChannelStore.getInstance(context)
                .getAdverts(uid, host, type)
                .observeOn(Schedulers.newThread())
                .toBlocking()
                .first();
    }

    public rx.Observable<Boolean> deleteAdverts(String uid, ArrayList<String> deletingIds) {
        return ChannelStore.getInstance(context).deleteAdverts(uid, deletingIds);
    }

    /**
     * Returns nothing, so the caller gets no result for the deletion.
     */
    public void deleteAdvertsOfType(String uid, String host, int type) {
        ChannelStore.getInstance(context).deleteAdvertsOfType(uid, host, type);
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
