/*
 * Stand-in for the Baidu map SDK: a labelled place on the base map. This map draws no base map,
 * so BaiduMap.OnMapClickListener.onMapPoiClick is never called.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
