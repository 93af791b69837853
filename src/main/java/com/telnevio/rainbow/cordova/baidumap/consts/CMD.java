package com.telnevio.rainbow.cordova.baidumap.consts;

/**
 * The actions the page's script asks of BaiduMapPlugin (the action string is the constant's name).
 */
public enum CMD {
    SELECT_LOCATION,
    SHOW_LOCATIONS
}
