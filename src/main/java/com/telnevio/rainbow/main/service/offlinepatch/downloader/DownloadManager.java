/*
 * Process-wide singleton that starts patch downloads through xUtils and keeps their records in a
 * local database named download. Construction loads every stored record into an in-memory list and
 * marks unfinished ones as stopped. startDownload finds or creates the record for a label and save
 * path. It reuses a live task when that task's wrapper accepts the new callback, and otherwise
 * starts a fresh request whose wrapper is kept in tasks under that record. Wrappers write progress
 * and state back through save.
 */
package com.telnevio.rainbow.main.service.offlinepatch.downloader;

import com.telnevio.rainbow.common.model.OfflinePatchToDownload;
import com.telnevio.rainbow.main.service.offlinepatch.model.local.PatchDownloadInfo;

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
 * Description: 下载管理器
 *
 * <p>1、下载任务
 * <p>2、下载管理
 * <p>3、下载任务回调封装
 */
public class DownloadManager {
    /**
     * Shared by every request and created with a pool size of two and first-in-first-out order, so
     * further downloads wait for a free thread.
     */
    private final Executor executor = new PriorityExecutor(2, true);
    /**
     * Records loaded at startup plus those started in this process, searched by findByUrl; after
     * construction it changes only inside the synchronized startDownload.
     */
    private List<PatchDownloadInfo> downloadInfos;
    /**
     * Live wrapper per record, looked up by the record's equality; a restart replaces the entry.
     */
    private final ConcurrentHashMap<PatchDownloadInfo, DownloadCallbackWrapper> tasks;
    private final DbManager db;

    static {
        // Runs when the class initializes, before the holder builds the instance, so the state
        // converter exists before the constructor's first query.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
        this.downloadInfos = new ArrayList<>();
        this.tasks = new ConcurrentHashMap<>(5);
        this.db = x.getDb(new DbManager.DaoConfig().setDbName("download").setDbVersion(1));
        try {
            List<PatchDownloadInfo> tasks = db.selector(PatchDownloadInfo.class).findAll();
            if (tasks != null) {
                for (PatchDownloadInfo task : tasks) {
                    // A record left WAITING or STARTED, say by a killed process, becomes STOPPED
                    // in memory only; its row keeps the old state until the next save.
                    if (task.getState().getValue() < DownloadState.FINISHED.getValue()) {
                        task.setState(DownloadState.STOPPED);
                    }
                    downloadInfos.add(task);
                }
            }
        } catch (DbException ex) {
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    /**
     * update writes an existing row, so the record must already have been inserted, as
     * saveBindingId does.
     */
    public void save(PatchDownloadInfo downloadInfo) throws DbException {
        this.db.update(downloadInfo);
    }

    public synchronized void startDownload(OfflinePatchToDownload patchToDownload,
                                           String label,
                                           String fileName,
                                           String saveFilePath,
                                           boolean autoResume,
                                           boolean autoRename,
                                           DownloadCallback callback) throws DbException {
        // Normalised so relative and absolute forms of one path find the same record.
        saveFilePath = new File(saveFilePath).getAbsolutePath();

        PatchDownloadInfo downloadInfo = this.db.selector(PatchDownloadInfo.class)
                .where("label", "=", label)
                .and("fileSavePath", "=", saveFilePath)
                .findFirst();

        if (downloadInfo != null) {
            // A task for this record is live, so hand it the new or default callback. If bind
            // accepts it, the download simply continues; if bind refuses, the old request is
            // cancelled and a new one starts below with the same record.
            DownloadCallbackWrapper wrapper = this.tasks.get(downloadInfo);
            if (wrapper != null) {
                if (callback == null) {
                    callback = new ToastDownloadCallback(downloadInfo);
                } else {
                    callback.setDownloadInfo(downloadInfo);
                }

                if (!wrapper.bind(callback)) {
                    wrapper.cancel();
                } else {
                    return;
                }
            }
        }

        if (downloadInfo == null) {
            downloadInfo = new PatchDownloadInfo();
            downloadInfo.setToken(patchToDownload.getToken());
            downloadInfo.setVc(patchToDownload.getVc());
            downloadInfo.setLabel(label);
            downloadInfo.setFileName(fileName);
            // The patch's own MD5 and URL take precedence when a patch is present.
            if (patchToDownload.hasPatch()) {
                downloadInfo.setMd5(patchToDownload.getPatch().getMd5());
                downloadInfo.setUrl(patchToDownload.getPatch().getZipUrl());
            } else {
                downloadInfo.setMd5(patchToDownload.getMd5());
                downloadInfo.setUrl(patchToDownload.getZipUrl());
            }
            downloadInfo.setExpires(patchToDownload.getExpires());
            downloadInfo.setAutoRename(autoRename);
            downloadInfo.setAutoResume(autoResume);
            downloadInfo.setLocalPath(saveFilePath);

            // Inserts the row and writes its generated id back into the object, which later update
            // calls rely on.
            db.saveBindingId(downloadInfo);
        }

        if (callback == null) {
            callback = new ToastDownloadCallback(downloadInfo);
        } else {
            callback.setDownloadInfo(downloadInfo);
        }
        DownloadCallbackWrapper wrapper = new DownloadCallbackWrapper(callback);
        wrapper.setManager(this);
        wrapper.bind(callback);

        RequestParams params = new RequestParams(downloadInfo.getUrl());
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getLocalPath());
        params.setExecutor(executor);
        params.setCancelFast(true);

        // The returned handle is what lets wrapper.cancel stop this HTTP request.
        Callback.Cancelable cancelable = x.http().get(params, wrapper);
        wrapper.setCancelable(cancelable);
        this.tasks.put(downloadInfo, wrapper);
        // An equal entry is replaced by this object at the same index; one found at index 2 is
        // removed and the new one reinserted at 2, keeping list order.
        if (downloadInfos.contains(downloadInfo)) {
            int index = downloadInfos.indexOf(downloadInfo);
            downloadInfos.remove(downloadInfo);
            downloadInfos.add(index, downloadInfo);
        } else {
            downloadInfos.add(downloadInfo);
        }
    }

    /**
     * Linear scan returning the first record whose URL matches, in list order; null input or no
     * match gives null.
     */
    public PatchDownloadInfo findByUrl(String url) {
        if (url == null) {
            return null;
        } else {
            for (PatchDownloadInfo info : downloadInfos) {
                if (info.getUrl().equals(url))
                    return info;
            }
            return null;
        }
    }
}
