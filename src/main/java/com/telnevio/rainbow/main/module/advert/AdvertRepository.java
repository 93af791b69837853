package com.telnevio.rainbow.main.module.advert;

import android.content.Context;
import android.support.v7.ark;
import android.support.v7.yp;

import com.telnevio.rainbow.common.model.Advert;

import java.util.ArrayList;

public class AdvertRepository {
    /**
     * Kept in memory only and starts at 0. This class only stores and returns it.
     */
    private long timestamp = 0;

    private Context context;
    public AdvertRepository(Context context) {
        this.context = context;
    }

    public rx.b<Boolean> saveAdverts(String channelId, ArrayList<Advert> adverts) {
        return yp.a(context).g(channelId, adverts);
    }

    public rx.b<Boolean> updateAdverts(String channelId, ArrayList<Advert> adverts) {
        return yp.a(context).h(channelId, adverts);
    }


    /**
     * Blocks the calling thread until yp emits its first value. The result comes back as a raw
     * ArrayList cast.
     */
    public ArrayList<Advert> loadAdverts(String channelId, String osType, int pos) {
        return (ArrayList) yp.a(context)
                .b(channelId, osType, pos)
                .observeOn(ark.c())
                .toBlocking()
                .a();
    }

    public rx.b<Boolean> deleteAdverts(String channelId, ArrayList<String> deletingIds) {
        return yp.a(context).i(channelId, deletingIds);
    }

    /**
     * Returns nothing, so the caller gets no result for the status change.
     */
    public void setAdvertStatus(String osType, String advertId, int status) {
        yp.a(context).c(osType, advertId, status);
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
