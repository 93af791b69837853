package com.valvirex.rxbus;

import android.log.L;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Event bus based on RxJava
 */

public class RxBus {

    private final Scheduler scheduler;

    /**
     * Single hot stream shared by all subscribers; events posted before a subscription are not
     * replayed, except those kept in stickyEvents.
     */
    private final Subject<Event> subject;

    /**
     * Holds the latest sticky event per id; a later postSticky with the same id replaces the
     * earlier one.
     */
    private final Map<Integer, Event> stickyEvents;

    private final boolean debug;

    private final boolean checkOrder;

    private RxBus(Scheduler scheduler, boolean debug, boolean checkOrder) {
        this.scheduler = scheduler;
        this.debug = debug;
        this.checkOrder = checkOrder;
        subject = PublishSubject.create();
        stickyEvents = new ConcurrentHashMap<Integer, Event>();
    }

    /**
     * Sends a normal event to the bus. This will not be retained by the bus and once it's sent, the current observers
     * of the bus will receive the event.
     */
    public void post(Event event) {
        L.i("Rxbus", "post: " + event);
        subject.onNext(event);
    }

    /**
     * Sends a sticky(i.e. event that will be retained by the bus and available to future observers) event to the bus
     */
    public void postSticky(Event event) {
        L.i("Rxbus", "postSticky: " + event);
        stickyEvents.put(event.getId(), event);
        subject.onNext(event);
    }

    /**
     * Subscribes to the RxBus for events whose id(returned by {@link Event#getId()}) is in the given interests array.
     * When order checking is enabled, the interests must be sorted in ascending order.
     * <p/>
     * Sticky events retained by the bus that match the interests are dispatched at subscribe time.
     *
     * @return a disposable resource for the subscription to new events
     */
    public Disposable subscribe(Integer[] interests, Consumer<Event> onNext) {
        return subscribeOn(interests, onNext, scheduler);
    }

    /**
     * Same as {@link #subscribe(Integer[], Consumer)} except for that you can specify the scheduler to schedule the
     * callback.
     */
    public Disposable subscribeOn(Integer[] interests, Consumer<Event> onNext,
                                  Scheduler scheduler) {
        // Checked only when checkOrder is set; matching itself is a linear scan and does not rely
        // on the order.
        if (checkOrder) {
            verifyInterestsOrdered(interests);
        }
        // A null scheduler falls back to the bus-wide one chosen at build time.
        final Scheduler useScheduler = scheduler == null ? this.scheduler : scheduler;
        // Sticky events for the interests are delivered through their own subscription, bound
        // before the live one.
        Observable<Event> stickyEvents = Observable.fromArray(interests)
                .observeOn(useScheduler)
                .filter(ContainsKeyPredicate.create(this.stickyEvents))
                .map(MapGetFunction.create(this.stickyEvents))
                .filter(EventPresenceFilter.getInstance());

        bindSubscriber(onNext, stickyEvents);
        return bindSubscriber(onNext, observeFiltered(InterestFilter.create(this, interests), useScheduler));
    }

    static boolean isNonNullEvent(Event event) {
        return event != null;
    }

    boolean matchesInterest(Integer[] interests, Event event) {
        // An event whose id is not among the interests is ignored; an empty interests array
        // matches nothing.
        return indexOfInterest(interests, event.getId()) >= 0;
    }

    private int indexOfInterest(Integer[] interests, int eventId) {
        int result = -1;
        for (int i = 0; i < interests.length; ++i) {
            // Unboxes interests[i], so a null entry throws NullPointerException.
            if (interests[i] == eventId) {
                result = i;
                break;
            }
        }
        return result;
    }

    private Disposable bindSubscriber(Consumer<Event> onNext, Observable<Event> flowable) {
        // In debug mode each event is logged together with its consumer before onNext runs.
        return debug ? flowable.doOnNext(forwardTo(onNext)).subscribe(onNext) : flowable.subscribe(onNext);
    }

    private Consumer<Event> forwardTo(Consumer<Event> onNext) {
        return ForwardConsumer.create(onNext);
    }

    /**
     * Returns a stream of events with the given id({@link Event#getId()}), starting with the sticky event of that
     * id if the bus retains one.
     */
    public Observable<Event> observe(Integer id) {
        // Unlike subscribeOn, this always uses the bus-wide scheduler.
        Observable<Event> stickyEvents = Observable.just(id)
                .filter(StickyContainsKeyPredicate.create(this.stickyEvents))
                .map(StickyMapGetFunction.create(this.stickyEvents))
                .filter(NonNullEventFilter.getInstance())
                .concatWith(observeFiltered(IdMatchPredicate.create(id), scheduler));
        return debug ? stickyEvents.doOnNext(LogConsumer.getInstance()) : stickyEvents;
    }

    /**
     * Only logs; delivery to onNext is done by the subscription itself.
     */
    static void dispatch(Consumer onNext, Event event) {
        L.d("Rxbus", String.format("dispatch event %s to %s", event, onNext));
    }

    static void logDispatch(Event event) {
        L.d("Rxbus", String.format("dispatch event %s", event));
    }

    static boolean idEquals(Integer id, Event event) {
        // Unboxes id, so a null id throws NullPointerException when the first event arrives.
        return id == event.getId();
    }

    static boolean isNonNull(Event event) {
        return event != null;
    }

    private Observable<Event> observeFiltered(Predicate<Event> filter, Scheduler scheduler) {
        return subject.observeOn(scheduler).filter(filter);
    }

    private void verifyInterestsOrdered(Integer[] interests) {
        // Sorting a copy leaves the caller's array untouched; a null entry makes the sort throw.
        // Duplicates pass, e.g. {1, 1, 2}.
        Integer[] copy = Arrays.copyOf(interests, interests.length);
        Arrays.sort(copy);
        if (!Arrays.equals(copy, interests)) {
            throw new IllegalArgumentException("interests should be ordered");
        }
    }

    /**
     * debug and checkOrder have no setters here, so a bus built by this Builder keeps both false.
     */
    public static class Builder {
        private Scheduler scheduler;
        private boolean debug;
        private boolean checkOrder;


        public Builder setScheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }


        public RxBus build() {
            Scheduler useScheduler = scheduler == null ? Schedulers.io() : scheduler;
            return new RxBus(useScheduler, debug, checkOrder);
        }
    }
}
