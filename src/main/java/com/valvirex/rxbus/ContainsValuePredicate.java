package com.valvirex.rxbus;

import android.support.v7.aog;

import java.util.Map;

/**
 * The predicate for {@link Map#containsValue(Object)}
 */
final class ContainsValuePredicate implements aog {
    /**
     * Holds a reference to the bus's map, so each test sees entries posted after creation.
     */
    private final Map map;

    private ContainsValuePredicate(Map map) {
        this.map = map;
    }

    public static aog create(Map map) {
        return new ContainsValuePredicate(map);
    }

    @Override
    public boolean test(Object o) {
        return map.containsValue((Integer) o);
    }
}
