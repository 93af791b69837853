/*
 * Maps one row of the xUtils table "download", with each field bound to a column by its @Column
 * name. The onCreated SQL adds a unique index over label and fileSavePath. Apart from the defaults
 * of id and state, the class sets nothing itself: every value goes in through a setter and comes
 * back as stored. Identity is the numeric id alone, so two objects with the same label and path
 * but different ids are unequal.
 */
package com.telnevio.rainbow.main.service.offlinepatch.model.local;

import com.telnevio.rainbow.main.service.offlinepatch.downloader.DownloadState;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 补丁下载记录，由DownloadManager存入xUtils数据库"download"
 * <p>一条记录由label与保存路径(fileSavePath)确定；id由saveBindingId生成，equals/hashCode只比较id
 */
@Table(name = "download", onCreated = "CREATE UNIQUE INDEX index_name ON download(label,fileSavePath)")
public class PatchDownloadInfo {

    /**
     * Primary key column. As a long it is 0 until set, so any two records still at id 0 are equal.
     */
    @Column(name = "id", isId = true)
    private long id;

    /**
     * A new record starts as STOPPED, so one never started reads as stopped rather than null.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;

    @Column(name = "url")
    private String url;

    @Column(name = "label")
    private String label;

    @Column(name = "fileName")
    private String fileName;

    /**
     * Field and column names differ: SQL and the unique index use fileSavePath, not localPath. A
     * second row with the same label and fileSavePath violates that index, and SQLite rejects the
     * insert.
     */
    @Column(name = "fileSavePath")
    private String localPath;

    @Column(name = "progress")
    private int progress;

    @Column(name = "fileLength")
    private long fileLength;

    @Column(name = "autoResume")
    private boolean autoResume;

    @Column(name = "autoRename")
    private boolean autoRename;

    /**
     * 补丁所属Token
     */
    @Column(name = "token")
    private String token;

    /**
     * 补丁所属Token的版本
     */
    @Column(name = "vc")
    private int vc;

    /**
     * 文件MD5值
     */
    @Column(name = "md5")
    private String md5;

    /**
     * 过期时间
     */
    @Column(name = "expires")
    private long expires;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getVc() {
        return vc;
    }

    public void setVc(int vc) {
        this.vc = vc;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    /**
     * Uses instanceof rather than getClass, so a subclass with the same id also compares equal;
     * every other field is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PatchDownloadInfo)) return false;
        return id == ((PatchDownloadInfo) o).id;
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR of its high and low halves, matching Long.hashCode.
     * For example, id 0x100000001 gives 0x100000001 ^ 1 = 0x100000000, which casts to 0. Equal ids
     * always give equal hashes, as equals requires.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
