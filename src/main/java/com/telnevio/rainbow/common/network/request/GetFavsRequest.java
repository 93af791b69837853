package com.telnevio.rainbow.common.network.request;

/**
 * Body of a favourites history page: up to limit favourites older than start_date, optionally
 * only those matching keyword. Setters only; an unset keyword stays null.
 */
public class GetFavsRequest {
    private long start_date;
    private int limit;
    private String keyword;

    public void setStartDate(long start_date) {
        this.start_date = start_date;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
