package com.android.internal.util;

/**
 * Stand-in for the platform interface that older Android versions held and SDK 35 no longer does;
 * ACRA 4.9.0 (IOUtils) filters the lines it reads with it.
 */
public interface Predicate<T> {

    boolean apply(T t);
}
