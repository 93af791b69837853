package android.support.v7;

import rx.functions.Func1;

/**
 * An rx Func1 used with Observable.map to check or replace a network response before the caller
 * sees it.
 */
public interface ResponseMapper<T, R> extends Func1<T, R> {
}
