package com.valvirex.rxbus;

import android.support.v7.aod;

/**
 * Logs the dispatch of an event to the given consumer
 */
final class ForwardConsumer implements aod {

    private final aod consumer;

    private ForwardConsumer(aod consumer) {
        this.consumer = consumer;
    }

    public static aod create(aod consumer) {
        return new ForwardConsumer(consumer);
    }

    /**
     * Only logs the event with its consumer; the consumer is invoked separately by the
     * subscription.
     */
    @Override
    public void accept(Object o) {
        RxBus.dispatch(consumer, (Event) o);
    }
}
