package com.telnevio.rainbow.main.module.appupgrade;

/**
 * description: 升级包下载回调
 */
public interface DownloadCallback {
    /**
     * 安装包已就绪（下载完成或补丁合成完成）
     *
     * @param path 安装包路径
     */
    void onDownloaded(String path);

    /**
     * 下载被取消
     */
    void onCancelled();
}
