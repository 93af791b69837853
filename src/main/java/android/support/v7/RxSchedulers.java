package android.support.v7;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxSchedulers {

  /**
   * Apply with Observable.compose: subscription runs on Schedulers.io() and observers receive results on
   * AndroidSchedulers.mainThread().
   */
  public static <T> Observable.Transformer<T, T> ioToMain() {
    return new Observable.Transformer<T, T>() {
      @Override
      public Observable<T> call(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
      }
    };
  }

  /**
   * Same as ioToMain except that subscription runs on Schedulers.computation().
   */
  public static <T> Observable.Transformer<T, T> computationToMain() {
    return new Observable.Transformer<T, T>() {
      @Override
      public Observable<T> call(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.computation())
          .observeOn(AndroidSchedulers.mainThread());
      }
    };
  }

  // Emits the callable's result and completes; failures are only printed and nothing else is emitted.
  public static <T> Observable<T> create(final Callable<T> callable) {
    return Observable.create(new Observable.OnSubscribe<T>() {
      @Override
      public void call(Subscriber<? super T> subscriber) {
        try {
          // A null result from callable is passed to onNext as it is.
          subscriber.onNext(callable.call());
          subscriber.onCompleted();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }
}
