package com.valvirex.rxbus;

import android.support.v7.aoe;

import java.util.Map;

/**
 * The function for {@link Map#get(Object)}
 */
final class StickyMapGetFunction implements aoe {
    private final Map map;

    private StickyMapGetFunction(Map map) {
        this.map = map;
    }

    public static aoe create(Map map) {
        return new StickyMapGetFunction(map);
    }

    /**
     * Looks up the sticky event for the id; absent ids give null, which a later filter removes.
     */
    @Override
    public Object apply(Object o) {
        return map.get((Integer) o);
    }
}
