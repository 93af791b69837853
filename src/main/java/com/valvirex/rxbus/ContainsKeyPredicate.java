/*
 * Tests whether an id is a key in the wrapped map. subscribeOn uses it to skip interests with no
 * retained sticky event, reading the live map rather than a copy.
 */
package com.valvirex.rxbus;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * The predicate for {@link Map#containsKey(Object)}
 */
final class ContainsKeyPredicate implements Predicate {
    private final Map map;

    private ContainsKeyPredicate(Map map) {
        this.map = map;
    }

    public static Predicate create(Map map) {
        return new ContainsKeyPredicate(map);
    }

    @Override
    public boolean test(Object o) {
        return map.containsKey((Integer) o);
    }
}
