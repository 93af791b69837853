package com.telnevio.rainbow.cordova.inappbrowser.api.download;

import android.content.Context;
import android.net.Uri;

import com.telnevio.rainbow.cordova.inappbrowser.api.ApiService;

import java.io.File;

/**
 * The local video server of the Cordova-era in-app browser (getLocalVideoUrl): the JS API's
 * server on 127.0.0.1:59923, GET /media/LOCAL_ID?appId=APP_ID, answered from the records of this
 * browser's DownloadManager.
 */
public class LocalFileServer extends com.telnevio.rainbow.browser.jsapi.plugin.download.LocalFileServer {
    private final Context context;

    public LocalFileServer(Context context) {
        super(context, null);
        this.context = context;
    }

    /**
     * The file of /media/LOCAL_ID?appId=APP_ID, or null when the record is missing, belongs to
     * another app or has no file.
     */
    @Override
    protected File findFile(Uri uri) {
        if (uri.getPathSegments().size() != 2 || !"media".equals(uri.getPathSegments().get(0))) {
            return null;
        }
        DownloadInfo info = ApiService.getDownloadManager(context).getDownloadInfoByLocalId(uri.getPathSegments().get(1));
        String appId = uri.getQueryParameter("appId");
        if (info == null || appId == null || !appId.equals(info.getAppId()) || info.getFileSavePath() == null) {
            return null;
        }
        File file = new File(info.getFileSavePath());
        return file.isFile() ? file : null;
    }
}
