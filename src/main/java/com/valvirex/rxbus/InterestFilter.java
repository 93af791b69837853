/*
 * Passes live bus events whose id appears in the interests array, using the linear scan behind
 * RxBus.matchesInterest. For example, with interests {3, 7}, id 7 matches at index 1, while id 5
 * yields -1 and is dropped.
 */
package com.valvirex.rxbus;

import io.reactivex.functions.Predicate;

/**
 * Check if the dispatched event is in any of the interests
 */
final class InterestFilter implements Predicate {

    private final RxBus bus;
    private final Integer[] interests;

    private InterestFilter(RxBus bus, Integer[] interests) {
        this.bus = bus;
        this.interests = interests;
    }

    public static Predicate create(RxBus bus, Integer[] interests) {
        return new InterestFilter(bus, interests);
    }

    @Override
    public boolean test(Object o) {
        return bus.matchesInterest(interests, (Event) o);
    }
}
