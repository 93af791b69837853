/*
 * Tests whether the single id passed to observe is a key in the sticky-event map. The stream
 * therefore starts with a retained event only when one exists.
 */
package com.valvirex.rxbus;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * The predicate for {@link Map#containsKey(Object)}
 */
final class StickyContainsKeyPredicate implements Predicate {
    private final Map map;

    private StickyContainsKeyPredicate(Map map) {
        this.map = map;
    }

    public static Predicate create(Map map) {
        return new StickyContainsKeyPredicate(map);
    }

    @Override
    public boolean test(Object o) {
        return map.containsKey((Integer) o);
    }
}
