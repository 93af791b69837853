package com.valvirex.rxbus;

import android.support.v7.aog;

/**
 * Event id match check
 */
final class IdMatchPredicate implements aog {
    private final Integer id;

    private IdMatchPredicate(Integer id) {
        this.id = id;
    }

    public static aog create(Integer id) {
        return new IdMatchPredicate(id);
    }


    @Override
    public boolean test(Object o) {
        // The id is fixed at creation; events with any other id are dropped.
        return RxBus.idEquals(id, (Event) o);
    }
}
