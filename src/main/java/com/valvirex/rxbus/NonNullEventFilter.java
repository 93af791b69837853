/*
 * Used in observe after the sticky lookup, it passes an event only when RxBus.isNonNull finds it
 * non-null. One shared stateless instance is reused.
 */
package com.valvirex.rxbus;

import io.reactivex.functions.Predicate;

final class NonNullEventFilter implements Predicate {
    private static final NonNullEventFilter INSTANCE = new NonNullEventFilter();

    public static Predicate getInstance() {
        return INSTANCE;
    }

    private NonNullEventFilter() {
    }

    @Override
    public boolean test(Object event) {
        return RxBus.isNonNull((Event) event);
    }
}
