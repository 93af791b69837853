/*
 * Default callback that DownloadManager uses when none is supplied: it shows a long toast on
 * success and on error and ignores waiting, start, progress and cancellation.
 */
package com.telnevio.rainbow.main.service.offlinepatch.downloader;

import android.widget.Toast;

import com.telnevio.rainbow.main.service.offlinepatch.model.local.PatchDownloadInfo;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Description: 下载回调实现案例
 */
public class ToastDownloadCallback extends DownloadCallback {

    public ToastDownloadCallback(PatchDownloadInfo downloadInfo)
    {
        super(downloadInfo);
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current) {
    }

    @Override
    public void onSuccess(File result) {
        // The application context from x.app() is used, so no activity has to be alive for the
        // toast.
        Toast.makeText(x.app(), "下载完成", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(x.app(), "下载失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }
}
