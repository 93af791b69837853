/*
 * Sets the page limit and start date of a favourites sync; both stay 0 when left unset.
 */
package com.telnevio.rainbow.common.network.request;

public class SyncFavsRequest {
    private int limit;
    private long start_date;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStartDate(long start_date) {
        this.start_date = start_date;
    }
}
