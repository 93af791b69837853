package com.telnevio.rainbow.common.network.request;

/**
 * Body of a channel's message history page: up to limit messages older than start_date,
 * optionally only those matching keyword. Setters only; unset strings stay null.
 */
public class GetMsgsRequest {
    private String chid;
    private String chname;
    private long start_date;
    private int limit;
    private String keyword;

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setChname(String chname) {
        this.chname = chname;
    }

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
