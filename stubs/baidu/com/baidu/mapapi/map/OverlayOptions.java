/*
 * Stand-in for the Baidu map SDK: the description of something to put on a map; BaiduMap.addOverlay
 * turns it into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
