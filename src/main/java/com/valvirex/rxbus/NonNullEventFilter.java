package com.valvirex.rxbus;

import android.support.v7.aog;

/**
 * Stateless, so one shared instance serves every observe stream.
 */
final class NonNullEventFilter implements aog {
    private static final NonNullEventFilter INSTANCE = new NonNullEventFilter();

    public static aog getInstance() {
        return INSTANCE;
    }

    private NonNullEventFilter() {
    }

    @Override
    public boolean test(Object event) {
        return RxBus.isNonNull((Event) event);
    }
}
