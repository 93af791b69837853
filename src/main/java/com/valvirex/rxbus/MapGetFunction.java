package com.valvirex.rxbus;

import android.support.v7.aoe;

import java.util.Map;

/**
 * The function for {@link Map#get(Object)}
 */
final class MapGetFunction implements aoe {
    private final Map map;

    private MapGetFunction(Map map) {
        this.map = map;
    }

    public static aoe create(Map map) {
        return new MapGetFunction(map);
    }

    /**
     * Returns the retained sticky event for an id, or null when there is none.
     */
    @Override
    public Object apply(Object o) {
        return map.get((Integer) o);
    }
}
