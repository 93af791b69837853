package android.support.v7;

import rx.functions.Func1;

/**
 * An rx Func1 under the app's own name; passed to Observable.map to turn one value into another.
 */
public interface MapFunc<T, R> extends Func1<T, R> {
}
