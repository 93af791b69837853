/*
 * Keeps a list of download records mirrored in an SQLite table, starts xUtils downloads for them
 * and keeps each row in step with its download. The constructor loads every row once.
 * addNewDownload inserts, lists and starts a record; resume and stop cancel any running handler
 * first; remove stops and then deletes. ManagerCallBack writes state, length and progress only
 * while it is still the callback of the record's handler, and passes each step on either way.
 * Public methods and save lock on the manager.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of the in-app browser's JS API (xUtils 2 http), with their records in the
 * database "inappbrowser_download". Each record follows its download (state, length, progress);
 * the caller's callback hears the same steps, its result being the record.
 */
public class DownloadManager {
    private static final String TABLE = "download";

    /**
     * In row-id order after load, then in the order added; the lookups scan it and return the
     * first match.
     */
    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    private final DbHelper dbHelper;

    /**
     * The application context keeps the helper from holding an activity; load fills the list
     * before any lookup can run.
     */
    public DownloadManager(Context context) {
        dbHelper = new DbHelper(context.getApplicationContext());
        load();
    }

    /**
     * Records with no localId are skipped, and a null argument matches nothing because
     * String.equals(null) is false; the next two lookups work the same way.
     */
    public synchronized DownloadInfo getDownloadInfoByLocalId(String localId) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getLocalId() != null && info.getLocalId().equals(localId)) {
                return info;
            }
        }
        return null;
    }

    public synchronized DownloadInfo getDownloadInfoByServerId(String serverId) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getServerId() != null && info.getServerId().equals(serverId)) {
                return info;
            }
        }
        return null;
    }

    public synchronized DownloadInfo getDownloadInfoByUrl(String url) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getUrl() != null && info.getUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns a new list, empty when nothing matches; its elements are the manager's own records,
     * not copies.
     */
    public synchronized List<DownloadInfo> getDownloadInfoByAppId(String appId) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : downloadInfoList) {
            if (info.getAppId() != null && info.getAppId().equals(appId)) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * insert runs first, so a DbException leaves nothing listed or started, and the record has its
     * row id before any callback updates it.
     */
    public synchronized void addNewDownload(String uid, String appId, String serverId, String localId, String url,
                                            String fileName, String target, boolean autoResume, boolean autoRename,
                                            RequestCallBack<DownloadInfo> callback) throws DbException {
        DownloadInfo info = new DownloadInfo();
        info.setUid(uid);
        info.setAppId(appId);
        info.setServerId(serverId);
        info.setLocalId(localId);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFileSavePath(target);
        info.setAutoResume(autoResume);
        info.setAutoRename(autoRename);
        info.setState(HttpHandler.State.WAITING);
        insert(info);
        downloadInfoList.add(info);
        start(info, callback);
    }

    /**
     * Downloads the record's file again, going on from the part already there when the record
     * says so.
     */
    public synchronized void resumeDownload(DownloadInfo info, RequestCallBack<DownloadInfo> callback) throws DbException {
        // Once start below sets a new handler, the cancelled handler's callback is no longer
        // current, so its late steps leave the record alone.
        HttpHandler<File> handler = info.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        info.setState(HttpHandler.State.WAITING);
        update(info);
        start(info, callback);
    }

    public synchronized void stopDownload(DownloadInfo info) throws DbException {
        HttpHandler<File> handler = info.getHandler();
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        // Clearing the handler makes the cancelled download's callback stale. A finished record
        // keeps SUCCESS; any other state, e.g. FAILURE, becomes CANCELLED.
        info.setHandler(null);
        if (info.getState() != HttpHandler.State.SUCCESS) {
            info.setState(HttpHandler.State.CANCELLED);
        }
        update(info);
    }

    /**
     * Stops the download and deletes its record; the file stays.
     */
    public synchronized void removeDownload(DownloadInfo info) throws DbException {
        // stopDownload writes the record once more; if the delete then fails, the stopped record
        // stays in both list and table.
        stopDownload(info);
        try {
            dbHelper.getWritableDatabase().delete(TABLE, "id=?", new String[]{String.valueOf(info.getId())});
        } catch (SQLException e) {
            throw new DbException(e);
        }
        downloadInfoList.remove(info);
    }

    private void start(DownloadInfo info, RequestCallBack<DownloadInfo> callback) {
        HttpHandler<File> handler = new HttpUtils().download(info.getUrl(), info.getFileSavePath(),
                info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(info, callback));
        info.setHandler(handler);
    }

    /**
     * Keeps the record up to date with each step of its download and hands the step on.
     */
    private class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo info;
        private final RequestCallBack<DownloadInfo> callback;

        ManagerCallBack(DownloadInfo info, RequestCallBack<DownloadInfo> callback) {
            this.info = info;
            this.callback = callback;
        }

        // Steps of a download that was stopped or replaced are not recorded any more.
        private boolean isCurrent() {
            // After resumeDownload the handler's callback is a different ManagerCallBack, and
            // after stop or a finished download the handler is null; both give false.
            HttpHandler<File> handler = info.getHandler();
            return handler != null && handler.getRequestCallBack() == this;
        }

        @Override
        public void onStart() {
            if (isCurrent()) {
                info.setState(HttpHandler.State.STARTED);
                save(info);
            }
            // The caller hears every step, current or not.
            callback.onStart();
        }

        @Override
        public void onCancelled() {
            if (isCurrent()) {
                info.setState(HttpHandler.State.CANCELLED);
                save(info);
            }
            callback.onCancelled();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isCurrent()) {
                info.setState(HttpHandler.State.LOADING);
                info.setFileLength(total);
                info.setProgress(current);
                save(info);
            }
            callback.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (isCurrent()) {
                info.setState(HttpHandler.State.SUCCESS);
                // A null result leaves path, length and progress as last recorded.
                File file = responseInfo.result;
                if (file != null) {
                    info.setFileSavePath(file.getAbsolutePath());
                    info.setFileLength(file.length());
                    info.setProgress(file.length());
                }
                info.setHandler(null);
                save(info);
            }
            // The result is the record itself with no HTTP response.
            callback.onSuccess(new ResponseInfo<DownloadInfo>(null, info, false));
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if (isCurrent()) {
                info.setState(HttpHandler.State.FAILURE);
                info.setHandler(null);
                save(info);
            }
            callback.onFailure(error, msg);
        }
    }

    /**
     * For callbacks, which cannot throw DbException: a failed write is printed and the in-memory
     * record keeps its new values.
     */
    private synchronized void save(DownloadInfo info) {
        try {
            update(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void insert(DownloadInfo info) throws DbException {
        try {
            // With id declared INTEGER PRIMARY KEY AUTOINCREMENT, the row id returned here is the
            // id column.
            long id = dbHelper.getWritableDatabase().insertOrThrow(TABLE, null, toValues(info));
            info.setId(id);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void update(DownloadInfo info) throws DbException {
        try {
            dbHelper.getWritableDatabase().update(TABLE, toValues(info), "id=?", new String[]{String.valueOf(info.getId())});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Reads every record. A download that was under way when the process ended is stopped now.
     */
    private void load() {
        Cursor cursor = null;
        try {
            // An SQLException stops reading but keeps the records read so far.
            cursor = dbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                info.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
                info.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("appId")));
                info.setServerId(cursor.getString(cursor.getColumnIndexOrThrow("serverId")));
                info.setLocalId(cursor.getString(cursor.getColumnIndexOrThrow("localId")));
                info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
                info.setFileSavePath(cursor.getString(cursor.getColumnIndexOrThrow("fileSavePath")));
                info.setProgress(cursor.getLong(cursor.getColumnIndexOrThrow("progress")));
                info.setFileLength(cursor.getLong(cursor.getColumnIndexOrThrow("fileLength")));
                // Read back with State.valueOf(int) from the value() written in toValues; e.g. a
                // row left LOADING comes back CANCELLED with no handler until resumeDownload
                // starts it.
                HttpHandler.State state = HttpHandler.State.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
                if (state != HttpHandler.State.SUCCESS && state != HttpHandler.State.FAILURE) {
                    state = HttpHandler.State.CANCELLED;
                }
                info.setState(state);
                info.setAutoResume(cursor.getInt(cursor.getColumnIndexOrThrow("autoResume")) != 0);
                info.setAutoRename(cursor.getInt(cursor.getColumnIndexOrThrow("autoRename")) != 0);
                downloadInfoList.add(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Covers every column but id, which only the where clauses use; booleans become 1 or 0, and
     * load reads any non-zero as true.
     */
    private static ContentValues toValues(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("uid", info.getUid());
        values.put("appId", info.getAppId());
        values.put("serverId", info.getServerId());
        values.put("localId", info.getLocalId());
        values.put("url", info.getUrl());
        values.put("fileName", info.getFileName());
        values.put("fileSavePath", info.getFileSavePath());
        values.put("progress", info.getProgress());
        values.put("fileLength", info.getFileLength());
        values.put("state", info.getState().value());
        values.put("autoResume", info.isAutoResume() ? 1 : 0);
        values.put("autoRename", info.isAutoRename() ? 1 : 0);
        return values;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "inappbrowser_download", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,appId TEXT,"
                    + "serverId TEXT,localId TEXT,url TEXT,fileName TEXT,fileSavePath TEXT,progress INTEGER,"
                    + "fileLength INTEGER,state INTEGER,autoResume INTEGER,autoRename INTEGER);");
        }

        /**
         * Android calls this only when the constructor's version rises above the stored one, so at
         * 1 it does not run for a database this helper made.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
