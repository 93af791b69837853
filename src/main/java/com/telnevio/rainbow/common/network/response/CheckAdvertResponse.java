package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.Advert;

import java.util.ArrayList;

/**
 * Reply of /api/v2/advert/check_upgrade: the adverts to show for the requested type.
 */
public class CheckAdvertResponse extends ApiResponse {
    private ArrayList<Advert> adverts;

    /**
     * adverts has no default, so this can return null when the body has none.
     */
    public ArrayList<Advert> getAdverts() {
        return adverts;
    }

    public void setAdverts(ArrayList<Advert> adverts) {
        this.adverts = adverts;
    }
}
