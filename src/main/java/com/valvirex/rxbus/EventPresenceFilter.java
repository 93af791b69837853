/*
 * Used in the sticky stream of subscribeOn, it passes an event only when RxBus.isNonNullEvent
 * finds it non-null. One shared stateless instance is reused.
 */
package com.valvirex.rxbus;

import io.reactivex.functions.Predicate;

/**
 * Filters out null events
 */
final class EventPresenceFilter implements Predicate {
    private static final EventPresenceFilter INSTANCE = new EventPresenceFilter();

    public static Predicate getInstance() {
        return INSTANCE;
    }

    private EventPresenceFilter() {
    }

    @Override
    public boolean test(Object o) {
        return RxBus.isNonNullEvent((Event) o);
    }
}
