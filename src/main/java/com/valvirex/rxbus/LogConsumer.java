package com.valvirex.rxbus;

import android.support.v7.aod;

/**
 * Stateless, so one shared instance is reused; it only logs each event.
 */
final class LogConsumer implements aod {
    private static final LogConsumer INSTANCE = new LogConsumer();

    public static aod getInstance() {
        return INSTANCE;
    }

    private LogConsumer() {
    }

    @Override
    public void accept(Object event) {
        RxBus.logDispatch((Event) event);
    }
}
