/*
 * Stand-in for the Baidu map SDK: converts a point into Baidu's BD09LL coordinates for real, with
 * the published GCJ02 -> BD09 formula (see ChinaCoordinates). COMMON is GCJ02, the only source
 * the code converts from.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        /** GCJ02, the national offset coordinates that most non-Baidu maps use. */
        COMMON
    }

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /**
     * Null when the source type or the point is missing, as in the SDK.
     */
    public LatLng convert() {
        if (from == null || coord == null) {
            return null;
        }
        return ChinaCoordinates.gcj02ToBd09(coord);
    }
}
