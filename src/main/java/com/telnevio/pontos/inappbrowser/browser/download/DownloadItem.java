/*
 * Holds one downloaded file's display name, absolute path, sizes in bytes and last-modified time,
 * plus a selected flag that the list adapter reads in selection mode. The path acts as the item's
 * identity when items are matched for selection, progress updates and deletion. A rescan creates
 * fresh items, so the selected flag starts false on each of them.
 */
package com.telnevio.pontos.inappbrowser.browser.download;

public class DownloadItem {

    /**
     * 下载文件名
     */
    private String name;

    /**
     * 下载文件路径
     */
    private String path;

    /**
     * 下载总大小
     */
    private int totalSize;

    /**
     * 已下载大小
     */
    private int downloadedSize;

    /**
     * 是否被选中
     */
    private boolean selected;

    /**
     * 最后更新时间
     */
    private long lastModified;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
