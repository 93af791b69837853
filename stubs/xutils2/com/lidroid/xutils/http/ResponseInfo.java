/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), a small working replacement: the
 * result of a finished request (for a download, the file).
 */
package com.lidroid.xutils.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class ResponseInfo<T> {
    public final T result;
    public final boolean resultFormCache;
    // HTTP status of the response, 0 when there was none
    public final int statusCode;

    public ResponseInfo(HttpURLConnection response, T result, boolean resultFormCache) {
        this.result = result;
        this.resultFormCache = resultFormCache;
        int code = 0;
        if (response != null) {
            try {
                code = response.getResponseCode();
            } catch (IOException e) {
                code = 0;
            }
        }
        this.statusCode = code;
    }
}
