/*
 * Runs JS API downloads through xUtils http and mirrors their state in the database. startDownload
 * finds or creates the record for the app and path, stops any request already running for it, and
 * resets and saves the record. It then sends a GET whose Task callback writes each step back to
 * the record and passes it on to the view holder. The tasks map holds the running request of each
 * record; stopDownload and removeDownload cancel through it, and a task drops its own entry when
 * it finishes.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.download;

import android.text.TextUtils;

import com.telnevio.rainbow.main.service.offlinepatch.downloader.DownloadState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Downloads of the JS API (xUtils http), with their records in the xUtils database
 * "jsapi_download". One record per app and save path: downloading the same file again reuses it.
 */
public class DownloadManager {
    /**
     * Every request of this manager runs on this one executor of pool size 2, not on the library's
     * default one.
     */
    private final Executor executor = new PriorityExecutor(2, true);
    /**
     * Keyed by DownloadInfo, which compares by id, so a copy of a record loaded from the database
     * still finds the running task.
     */
    private final ConcurrentHashMap<DownloadInfo, Task> tasks = new ConcurrentHashMap<>();
    private final DbManager db;

    static {
        // Runs once, when the class is loaded and before any instance opens the database, so the
        // state column can be read and written.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    DownloadManager() {
        this.db = x.getDb(new DbManager.DaoConfig().setDbName("jsapi_download").setDbVersion(1));
    }

    public synchronized void startDownload(String cookie, String uid, String url, String appId, String jsonLocalId,
                                           String localId, String md5, String path, boolean autoResume,
                                           boolean autoRename, DownloadViewHolder viewHolder) throws DbException {
        // Normalises the path so that a relative and an absolute spelling of the same file match
        // the same record in the query below.
        path = new File(path).getAbsolutePath();
        DownloadInfo downloadInfo = db.selector(DownloadInfo.class)
                .where("appId", "=", appId)
                .and("fileSavePath", "=", path)
                .findFirst();
        if (downloadInfo != null) {
            Task oldTask = tasks.get(downloadInfo);
            if (oldTask != null) {
                // Marked before it is cancelled, so the old task's onCancelled does not write its
                // stale copy (state STOPPED) over the record being reset here.
                oldTask.replaced = true;
            }
            stopDownload(downloadInfo);
        } else {
            downloadInfo = new DownloadInfo();
            downloadInfo.setAppId(appId);
            downloadInfo.setFileSavePath(path);
        }
        downloadInfo.setUid(uid);
        downloadInfo.setUrl(url);
        downloadInfo.setJsonLocalId(jsonLocalId);
        downloadInfo.setLocalId(localId);
        downloadInfo.setMd5(md5);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setState(DownloadState.WAITING);
        // A restart always reports from zero bytes, with the length unknown (-1), until the first
        // progress callback arrives.
        downloadInfo.setProgress(0);
        downloadInfo.setFileLength(-1);
        // saveBindingId inserts the row and assigns the new id to the object; this has to happen
        // before tasks.put, because the map key hashes on the id.
        if (downloadInfo.getId() == 0) {
            db.saveBindingId(downloadInfo);
        } else {
            db.update(downloadInfo);
        }
        viewHolder.setDownloadInfo(downloadInfo);

        RequestParams params = new RequestParams(url);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        params.setSaveFilePath(path);
        params.setExecutor(executor);
        params.setCancelFast(true);
        if (!TextUtils.isEmpty(cookie)) {
            params.addHeader("Cookie", cookie);
        }
        // The task is in the map before the request is sent, so onFinished can find and remove it;
        // cancelable stays null until get returns.
        Task task = new Task(downloadInfo, viewHolder);
        tasks.put(downloadInfo, task);
        task.cancelable = x.http().get(params, task);
    }

    /**
     * null when there is no such record.
     */
    public DownloadInfo getDownloadInfoByLocalId(String localId) {
        try {
            // A database error is logged and answered with null, the same answer as for a missing
            // record.
            return db.selector(DownloadInfo.class).where("localId", "=", localId).findFirst();
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
            return null;
        }
    }

    public List<DownloadInfo> getDownloadInfoByAppId(String appId) {
        List<DownloadInfo> result = null;
        try {
            result = db.selector(DownloadInfo.class).where("appId", "=", appId).findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
        // Never returns null: no rows and a database error both give an empty list.
        return result == null ? new ArrayList<DownloadInfo>() : result;
    }

    /**
     * Stops the download and deletes its record; the file stays.
     */
    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        stopDownload(downloadInfo);
        // Deleted only after the request has been cancelled through stopDownload.
        db.delete(downloadInfo);
    }

    public void stopDownload(DownloadInfo downloadInfo) {
        // Does nothing when no request is running for the record; otherwise cancelling leads to
        // onCancelled, which saves STOPPED unless the task was replaced.
        Task task = tasks.remove(downloadInfo);
        if (task != null && task.cancelable != null) {
            task.cancelable.cancel();
        }
    }

    /**
     * Failures are only logged, because every caller is a request callback that has nothing to
     * throw to.
     */
    private void save(DownloadInfo downloadInfo) {
        try {
            db.update(downloadInfo);
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Keeps the record up to date with each step of the request and hands the step on.
     */
    private class Task implements Callback.CommonCallback<File>, Callback.ProgressCallback<File> {
        private final DownloadInfo downloadInfo;
        private final DownloadViewHolder viewHolder;
        private Callback.Cancelable cancelable;
        /**
         * Written by startDownload on the caller's thread and read on the callback thread, hence
         * volatile; once it is set, this task stops writing to the database.
         */
        private volatile boolean replaced;

        Task(DownloadInfo downloadInfo, DownloadViewHolder viewHolder) {
            this.downloadInfo = downloadInfo;
            this.viewHolder = viewHolder;
        }

        private void save(DownloadInfo info) {
            if (!replaced) {
                DownloadManager.this.save(info);
            }
        }

        @Override
        public void onWaiting() {
            downloadInfo.setState(DownloadState.WAITING);
            save(downloadInfo);
            viewHolder.onWaiting();
        }

        @Override
        public void onStarted() {
            downloadInfo.setState(DownloadState.STARTED);
            save(downloadInfo);
            viewHolder.onStarted();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Upload-phase progress (isDownloading false) is ignored; only download progress
            // updates the record.
            if (isDownloading) {
                downloadInfo.setState(DownloadState.STARTED);
                downloadInfo.setFileLength(total);
                downloadInfo.setProgress(current);
                save(downloadInfo);
                viewHolder.onLoading(total, current);
            }
        }

        @Override
        public void onSuccess(File result) {
            downloadInfo.setState(DownloadState.FINISHED);
            // Saves the path the request reports, which may differ from the one asked for.
            downloadInfo.setFileSavePath(result.getAbsolutePath());
            downloadInfo.setProgress(result.length());
            downloadInfo.setFileLength(result.length());
            save(downloadInfo);
            viewHolder.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            downloadInfo.setState(DownloadState.ERROR);
            save(downloadInfo);
            viewHolder.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            downloadInfo.setState(DownloadState.STOPPED);
            save(downloadInfo);
            viewHolder.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            // Removes the entry only while it still maps to this task, so a task that was replaced
            // cannot drop its successor.
            tasks.remove(downloadInfo, this);
        }
    }
}
