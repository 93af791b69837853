/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), a small working replacement: HTTP
 * downloads on a small thread pool.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * Downloads url into the file target.
     *
     * @param autoResume go on from a partial file (Range request)
     * @param autoRename rename the file to the name the server gives
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}
