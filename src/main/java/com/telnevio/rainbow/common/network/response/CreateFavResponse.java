/*
 * Response for a created favourite: its fid and a boxed creation date that stays null when absent.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

public class CreateFavResponse extends ApiResponse {
    private String fid;
    private Long cdate;

    public String getFid() {
        return fid;
    }

    public Long getCdate() {
        return cdate;
    }
}
