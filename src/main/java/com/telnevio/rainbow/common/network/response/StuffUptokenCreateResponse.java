/*
 * Response carrying an uptoken string, its expires_in value as a long and a max_size int, each
 * read-only and 0 or null when absent.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

public class StuffUptokenCreateResponse extends ApiResponse {
    private String uptoken;
    private long expires_in;
    private int max_size;

    public String getUptoken() {
        return uptoken;
    }

    public long getExpiresIn() {
        return expires_in;
    }

    public int getMaxSize() {
        return max_size;
    }
}
