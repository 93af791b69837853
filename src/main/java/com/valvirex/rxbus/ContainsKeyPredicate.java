package com.valvirex.rxbus;

import android.support.v7.aog;

import java.util.Map;

/**
 * The predicate for {@link Map#containsKey(Object)}
 */
final class ContainsKeyPredicate implements aog {
    private final Map map;

    private ContainsKeyPredicate(Map map) {
        this.map = map;
    }

    public static aog create(Map map) {
        return new ContainsKeyPredicate(map);
    }

    /**
     * Keeps only interest ids that have a retained sticky event; a non-Integer input fails the
     * cast.
     */
    @Override
    public boolean test(Object o) {
        return map.containsKey((Integer) o);
    }
}
