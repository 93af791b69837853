/*
 * Abstract listener for one patch download; it carries the PatchDownloadInfo it belongs to, and
 * DownloadCallbackWrapper forwards events to it only while that info equals the wrapper's own
 * record.
 */
package com.telnevio.rainbow.main.service.offlinepatch.downloader;

import com.telnevio.rainbow.main.service.offlinepatch.model.local.PatchDownloadInfo;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Description: 下载回调
 */
public abstract class DownloadCallback {
    /**
     * The wrapper compares this against its own record, so reassigning it through setDownloadInfo
     * detaches the callback from the earlier download.
     */
    protected PatchDownloadInfo downloadInfo;

    public DownloadCallback(PatchDownloadInfo info)
    {
        this.downloadInfo = info;
    }

    public void setDownloadInfo(PatchDownloadInfo info)
    {
        this.downloadInfo = info;
    }

    public final PatchDownloadInfo getDownloadInfo()
    {
        return this.downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
