package com.telnevio.rainbow.cordova.qiniu.constant;

/**
 * The actions the page's script asks of QiniuPlugin (the action string is the constant's name).
 */
public enum CMD {
    UPLOAD,
    CANCEL
}
