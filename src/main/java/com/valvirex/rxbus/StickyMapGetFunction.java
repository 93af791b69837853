/*
 * Looks up the sticky event for the id in observe's stream. It runs after
 * StickyContainsKeyPredicate, so the key is known to be present when apply is called.
 */
package com.valvirex.rxbus;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * The function for {@link Map#get(Object)}
 */
final class StickyMapGetFunction implements Function {
    private final Map map;

    private StickyMapGetFunction(Map map) {
        this.map = map;
    }

    public static Function create(Map map) {
        return new StickyMapGetFunction(map);
    }

    @Override
    public Object apply(Object o) {
        return map.get((Integer) o);
    }
}
