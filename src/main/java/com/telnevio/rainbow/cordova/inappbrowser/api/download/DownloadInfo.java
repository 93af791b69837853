/*
 * Holds one download record as a plain bean, which DownloadManager fills from a database row or
 * from addNewDownload and updates as its download reports steps.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One download of the in-app browser's JS API (downloadVideo), as DownloadManager keeps it in its
 * database: who asked for it (uid, appId), the page's own ids (serverId, localId), where the file
 * goes and how far it got. handler is the running download, if any.
 */
public class DownloadInfo {
    /**
     * Row id, 0 until DownloadManager's insert sets the id SQLite returns; updates and deletes
     * find the row by it.
     */
    private long id;
    private String uid;
    private String appId;
    private String serverId;
    private String localId;
    private String url;
    private String fileName;
    /**
     * Starts as the caller's target; on success it becomes the absolute path of the file the
     * download produced, which can differ when autoRename is on.
     */
    private String fileSavePath;
    /**
     * Byte counts from onLoading's current and total; on success both become the file's length,
     * and fileLength stays -1 until either sets it.
     */
    private long progress;
    private long fileLength = -1;
    /**
     * Stored as the state's int value; load turns WAITING, STARTED or LOADING into CANCELLED.
     */
    private HttpHandler.State state = HttpHandler.State.WAITING;
    private boolean autoResume;
    private boolean autoRename;
    /**
     * Never written to the table; null for loaded records and cleared on stop or on a current
     * download's success or failure.
     */
    private HttpHandler<File> handler;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
}
