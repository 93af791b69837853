package android.support.v7;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Transformers applied with Observable.compose around network and database calls. Each one
 * subscribes on Schedulers.io() and delivers to the main thread (RxSchedulers.ioToMain), so the
 * subscriber may touch views.
 */
public class RxTransformers {

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return RxSchedulers.ioToMain();
    }

    public static <T> Observable.Transformer<T, T> applyIoSchedulers() {
        return RxSchedulers.ioToMain();
    }

    public static <T> Observable.Transformer<T, T> defaultTransformer() {
        return RxSchedulers.ioToMain();
    }

    public static <T> Observable.Transformer<T, T> transformer() {
        return RxSchedulers.ioToMain();
    }

    public static <T> Observable.Transformer<T, T> ioToMain() {
        return RxSchedulers.ioToMain();
    }

    /**
     * Runs the task when subscribed and emits its result (RxSchedulers.create).
     */
    public static <T> Observable<T> transform(Callable<T> task) {
        return RxSchedulers.create(task);
    }
}
