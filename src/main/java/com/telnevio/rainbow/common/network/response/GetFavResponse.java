/*
 * Response with favourites and an end date; getFavs returns the favorites field, and getToDate
 * unboxes the stored Long into a long.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.Fav;

import java.util.ArrayList;

public class GetFavResponse extends ApiResponse {
    private ArrayList<Fav> favorites;
    private Long to_date;

    public ArrayList<Fav> getFavs() {
        return favorites;
    }

    public long getToDate() {
        return to_date;
    }
}
