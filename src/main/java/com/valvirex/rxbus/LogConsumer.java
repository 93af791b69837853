/*
 * In debug mode, observe attaches this shared stateless instance with doOnNext, so
 * RxBus.logDispatch logs each event before subscribers receive it.
 */
package com.valvirex.rxbus;

import io.reactivex.functions.Consumer;

final class LogConsumer implements Consumer {
    private static final LogConsumer INSTANCE = new LogConsumer();

    public static Consumer getInstance() {
        return INSTANCE;
    }

    private LogConsumer() {
    }

    @Override
    public void accept(Object event) {
        RxBus.logDispatch((Event) event);
    }
}
