package com.valvirex.rxbus;

/**
 * Stand-in for the XYLink SDK's bus message (com.valvirex.rxbus.Event, missing from the SDK
 * sources here): a code (what, also its id on the bus), two int arguments and an object.
 */
public class Event {

    private final int what;
    private final int arg1;
    private final int arg2;
    private final Object obj;

    private Event(int what, int arg1, int arg2, Object obj) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
    }

    public static Event obtain(int what) {
        return new Event(what, 0, 0, null);
    }

    public static Event obtain(int what, Object obj) {
        return new Event(what, 0, 0, obj);
    }

    public static Event obtain(int what, int arg1, Object obj) {
        return new Event(what, arg1, 0, obj);
    }

    public static Event obtain(int what, int arg1, int arg2, Object obj) {
        return new Event(what, arg1, arg2, obj);
    }

    public int getWhat() {
        return what;
    }

    /** The bus keys subscriptions and sticky events by this id, which is the code. */
    public int getId() {
        return what;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "Event{what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj + "}";
    }
}
