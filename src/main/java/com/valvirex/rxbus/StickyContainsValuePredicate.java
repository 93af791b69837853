package com.valvirex.rxbus;

import android.support.v7.aog;

import java.util.Map;

/**
 * The predicate for {@link Map#containsValue(Object)}
 */
final class StickyContainsValuePredicate implements aog {
    private final Map map;

    private StickyContainsValuePredicate(Map map) {
        this.map = map;
    }

    public static aog create(Map map) {
        return new StickyContainsValuePredicate(map);
    }

    /**
     * Reads the bus's map directly, so results track sticky events posted after this predicate was
     * created.
     */
    @Override
    public boolean test(Object o) {
        return map.containsValue((Integer) o);
    }
}
