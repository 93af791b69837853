/*
 * Receives every step of one download from DownloadManager's Task. The record passed to the
 * constructor is replaced by the saved record before the request is sent, so getDownloadInfo shows
 * the current state.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.download;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Hears the steps of one download started with DownloadManager.startDownload.
 */
public abstract class DownloadViewHolder {
    private DownloadInfo downloadInfo;

    public DownloadViewHolder(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Package-private, so only DownloadManager can swap in the record.
     */
    void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
