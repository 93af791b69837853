package com.valvirex.rxbus;

import android.support.v7.aog;

/**
 * Filters out null events
 */
final class EventPresenceFilter implements aog {
    private static final EventPresenceFilter INSTANCE = new EventPresenceFilter();

    public static aog getInstance() {
        return INSTANCE;
    }

    private EventPresenceFilter() {
    }

    /**
     * Drops null lookup results so they never reach the subscriber's onNext.
     */
    @Override
    public boolean test(Object o) {
        return RxBus.isNonNullEvent((Event) o);
    }
}
