/*
 * Tests whether the wrapped map holds the given object as a value. The map is read by reference,
 * and an argument that is not an Integer throws ClassCastException.
 */
package com.valvirex.rxbus;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * The predicate for {@link Map#containsValue(Object)}
 */
final class ContainsValuePredicate implements Predicate {
    private final Map map;

    private ContainsValuePredicate(Map map) {
        this.map = map;
    }

    public static Predicate create(Map map) {
        return new ContainsValuePredicate(map);
    }

    @Override
    public boolean test(Object o) {
        return map.containsValue((Integer) o);
    }
}
