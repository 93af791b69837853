/*
 * Maps an interest id to the sticky event stored under it. subscribeOn runs it only after
 * ContainsKeyPredicate has confirmed the key exists.
 */
package com.valvirex.rxbus;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * The function for {@link Map#get(Object)}
 */
final class MapGetFunction implements Function {
    private final Map map;

    private MapGetFunction(Map map) {
        this.map = map;
    }

    public static Function create(Map map) {
        return new MapGetFunction(map);
    }

    @Override
    public Object apply(Object o) {
        return map.get((Integer) o);
    }
}
