/*
 * Passes an event only when RxBus.idEquals matches its id to the stored id. observe applies it to
 * live bus events after any sticky event for that id.
 */
package com.valvirex.rxbus;

import io.reactivex.functions.Predicate;

/**
 * Event id match check
 */
final class IdMatchPredicate implements Predicate {
    private final Integer id;

    private IdMatchPredicate(Integer id) {
        this.id = id;
    }

    public static Predicate create(Integer id) {
        return new IdMatchPredicate(id);
    }


    @Override
    public boolean test(Object o) {
        return RxBus.idEquals(id, (Event) o);
    }
}
