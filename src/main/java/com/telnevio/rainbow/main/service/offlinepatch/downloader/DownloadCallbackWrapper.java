/*
 * Adapts one xUtils download request to the app's stored download records. For each request event
 * it sets the state on its PatchDownloadInfo, and for progress events also the length and
 * progress. It saves the record through the manager, then forwards the event to the bound
 * DownloadCallback if getCallback still finds it. The callback is held weakly and can be swapped
 * by bind while the task has not stopped. setManager must be called before the request fires
 * events, since every handler saves through it, and cancel reaches the HTTP request only after
 * setCancelable.
 */
package com.telnevio.rainbow.main.service.offlinepatch.downloader;

import com.telnevio.rainbow.main.service.offlinepatch.model.local.PatchDownloadInfo;

import java.io.File;
import java.lang.ref.WeakReference;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

/**
 * Description: 下载回调封装
 * <p>1、保证callback为所设置的目标下载对象自己的callback
 * <p>2、设置cancelable以在需要的时候停止下载任务
 */
class DownloadCallbackWrapper implements Callback.Cancelable, Callback.CommonCallback<File>, Callback.ProgressCallback<File> {

    private PatchDownloadInfo downloadInfo;
    private boolean cancelled = false;
    /**
     * Weak, so a discarded callback can be collected without ending the task; events then just
     * skip forwarding.
     */
    private WeakReference<DownloadCallback> callbackRef;
    private DownloadManager manager;
    private Callback.Cancelable cancelable;

    @Override
    public void onSuccess(File result) {
        handleSuccess(result);
    }

    public DownloadCallbackWrapper(DownloadCallback callback) {
        bind(callback);
    }

    /**
     * Returns false for a null callback, or when a record is already bound and the task is
     * cancelled or past STARTED; the manager then cancels this wrapper and starts anew. The null
     * test on downloadInfo comes first, so shouldStop, which reads the state, is never reached
     * before a record exists. The class-wide lock is the one the terminal handlers take.
     */
    public boolean bind(DownloadCallback callback) {
        if (callback == null) return false;
        synchronized (DownloadCallbackWrapper.class) {
            if (downloadInfo == null || !shouldStop()) {
                downloadInfo = callback.getDownloadInfo();
                callbackRef = new WeakReference<>(callback);
                return true;
            }
        }
        return false;
    }

    public void setManager(DownloadManager manager) {
        this.manager = manager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Returns null when nothing is bound, the callback was collected, or its info no longer equals
     * this wrapper's, for example after the callback was handed to another download.
     */
    private DownloadCallback getCallback() {
        if (callbackRef == null) return null;

        DownloadCallback callback = callbackRef.get();
        if (callback == null) {
            return null;
        }

        PatchDownloadInfo downloadInfo = callback.getDownloadInfo();
        if (this.downloadInfo == null || !this.downloadInfo.equals(downloadInfo)) {
            // callback is not the target
            return null;
        }

        return callback;
    }

    @Override
    public void onWaiting() {
        try {
            downloadInfo.setState(DownloadState.WAITING);
            manager.save(downloadInfo);
        } catch (DbException ex) {
            LogUtil.e(ex.getMessage(), ex);
        }

        DownloadCallback callback = getCallback();
        if (callback != null) {
            callback.onWaiting();
        }

    }

    @Override
    public void onStarted() {
        try {
            downloadInfo.setState(DownloadState.STARTED);
            manager.save(downloadInfo);
        } catch (DbException ex) {
            LogUtil.e(ex.getMessage(), ex);
        }

        DownloadCallback callback = getCallback();
        if (callback != null) {
            callback.onStarted();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Events with isDownloading false are ignored entirely: no state change, no save and no
        // forwarding.
        if (isDownloading) {
            try {
                downloadInfo.setState(DownloadState.STARTED);
                downloadInfo.setFileLength(total);
                // Progress is a whole percentage computed in long arithmetic, so 512 of 2048 bytes
                // gives 25. A length of zero or less leaves the previous progress unchanged.
                if (total > 0) {
                    downloadInfo.setProgress((int) (current * 100 / total));
                }
                manager.save(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(ex.getMessage(), ex);
            }

            DownloadCallback callback = getCallback();
            if (callback != null) {
                callback.onLoading(total, current);
            }
        }
    }

    public void handleSuccess(File result) {
        // Terminal handlers hold the same class-wide lock as bind, so a rebind sees the state
        // either before or after the final update.
        synchronized (DownloadCallbackWrapper.class) {
            try {
                downloadInfo.setState(DownloadState.FINISHED);
                downloadInfo.setProgress(100);
                manager.save(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(ex.getMessage(), ex);
            }

            DownloadCallback callback = getCallback();
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownloadCallbackWrapper.class) {
            try {
                downloadInfo.setState(DownloadState.ERROR);
                manager.save(downloadInfo);
            } catch (DbException ex2) {
                LogUtil.e(ex2.getMessage(), ex2);
            }

            DownloadCallback callback = getCallback();
            if (callback != null) {
                callback.onError(ex, isOnCallback);
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (DownloadCallbackWrapper.class) {
            try {
                downloadInfo.setState(DownloadState.STOPPED);
                manager.save(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(ex.getMessage(), ex);
            }

            DownloadCallback callback = getCallback();
            if (callback != null) {
                callback.onCancelled(cex);
            }
        }
    }

    @Override
    public void onFinished() {
        // Clears only the cancel flag after any outcome; the terminal state already set keeps
        // shouldStop true.
        this.cancelled = false;
    }

    /**
     * True when cancelled or when the state is FINISHED, STOPPED or ERROR, whose values exceed
     * STARTED's; needs a bound record.
     */
    private boolean shouldStop() {
        DownloadState downloadState = downloadInfo.getState();
        return isCancelled() || downloadState.getValue() > DownloadState.STARTED.getValue();
    }

    @Override
    public void cancel() {
        // The flag makes shouldStop true at once, before the request reports its cancellation;
        // with no cancelable set only the flag changes.
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }
}
