package com.telnevio.rainbow.cordova.qiniu.constant;

/**
 * The "type" of an update QiniuPlugin sends back to the page for an upload.
 */
public enum CB {
    PROGRESS,
    COMPLETE,
    ERROR
}
