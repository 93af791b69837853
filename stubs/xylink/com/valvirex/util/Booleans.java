package com.valvirex.util;

/**
 * Stand-in for the XYLink SDK's int/boolean helper: bus messages carry flags as ints, non-zero
 * meaning true.
 */
public final class Booleans {

    private Booleans() {
    }

    public static boolean i2b(int value) {
        return value != 0;
    }

    public static int b2i(boolean value) {
        return value ? 1 : 0;
    }
}
