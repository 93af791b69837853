package android.support.v7;

import rx.functions.Action1;

/**
 * An rx Action1 under the app's own name; passed to Observable.subscribe as the onNext or onError
 * callback.
 */
public interface ActionCallback<T> extends Action1<T> {
}
