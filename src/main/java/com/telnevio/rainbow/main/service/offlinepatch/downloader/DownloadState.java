/*
 * Lifecycle states of a download, each with a fixed integer that is stored in the database and
 * compared numerically; values above STARTED mean the download has ended.
 */
package com.telnevio.rainbow.main.service.offlinepatch.downloader;

/**
 * Description: 下载状态
 */
public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;
    DownloadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown integers map to STOPPED.
     */
    public static DownloadState fromValue(int value)
    {
        switch (value) {
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return FINISHED;
            case 3:
                return STOPPED;
            case 4:
                return ERROR;
            default:
                return STOPPED;
        }
    }
}
