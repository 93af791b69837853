package com.valvirex.rxbus;

import io.reactivex.functions.Consumer;

/**
 * Logs the dispatch of an event to the given consumer
 */
final class ForwardConsumer implements Consumer {

    private final Consumer consumer;

    private ForwardConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    public static Consumer create(Consumer consumer) {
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
