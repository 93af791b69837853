/*
 * Describes one JS API download as a row of the xUtils table jsapi_download. DownloadManager
 * creates or reloads a record in startDownload, resets it, then rewrites it from every request
 * callback. The id is both the primary key and the only basis of equality, so any copy loaded from
 * the database stands for the same download in DownloadManager's task map.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.download;

import com.telnevio.rainbow.main.service.offlinepatch.downloader.DownloadState;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One file a web app downloaded through the JS API, stored by DownloadManager. localId is the id
 * given to the page; progress counts bytes.
 */
@Table(name = "jsapi_download")
public class DownloadInfo {

    /**
     * Stays 0 until the first save; DownloadManager takes 0 to mean the record has never been
     * stored, and saveBindingId then writes the generated id back here.
     */
    @Column(name = "id", isId = true)
    private long id;

    /**
     * Starts as STOPPED; it is stored through the DownloadStateConverter that DownloadManager
     * registers for this enum.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;

    /**
     * User the download belongs to; LocalFileServer refuses the file only when both its own uid
     * and this one are set and they differ.
     */
    @Column(name = "uid")
    private String uid;

    /**
     * Together with fileSavePath, this is the key by which startDownload finds an existing record
     * to reuse.
     */
    @Column(name = "appId")
    private String appId;

    @Column(name = "url")
    private String url;

    @Column(name = "localId")
    private String localId;

    @Column(name = "jsonLocalId")
    private String jsonLocalId;

    @Column(name = "md5")
    private String md5;

    /**
     * Absolute path asked for; on success it is replaced by the absolute path of the file the
     * request actually wrote.
     */
    @Column(name = "fileSavePath")
    private String fileSavePath;

    /**
     * Set back to 0 by every startDownload, then set to the bytes received so far by each download
     * progress callback.
     */
    @Column(name = "progress")
    private long progress;

    @Column(name = "fileLength")
    private long fileLength = -1;

    /**
     * Both flags are copied into the request's RequestParams unchanged.
     */
    @Column(name = "autoResume")
    private boolean autoResume;

    @Column(name = "autoRename")
    private boolean autoRename;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getJsonLocalId() {
        return jsonLocalId;
    }

    public void setJsonLocalId(String jsonLocalId) {
        this.jsonLocalId = jsonLocalId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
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

    /**
     * -1 while the length is not known.
     */
    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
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

    /**
     * Records are the same when their ids are.
     */
    @Override
    public boolean equals(Object o) {
        // Records that were never saved all have id 0 and so equal each other; DownloadManager
        // saves a record before using it as a map key.
        return this == o || (o instanceof DownloadInfo && id == ((DownloadInfo) o).id);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, the same way Long.hashCode does (id 5 gives 5), which
        // keeps it consistent with equals.
        return (int) (id ^ (id >>> 32));
    }
}
