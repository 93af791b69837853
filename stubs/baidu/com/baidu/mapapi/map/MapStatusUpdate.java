/*
 * Stand-in for the Baidu map SDK: a change of the map's status, made by MapStatusUpdateFactory and
 * applied by BaiduMap.animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * The zoom is kept within the SDK's levels 3 to 21; a missing target keeps the centre.
     */
    MapStatus applyTo(MapStatus current) {
        return new MapStatus(target != null ? target : current.target, Math.max(3f, Math.min(21f, zoom)));
    }
}
