package android.support.v7;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;

public class RxSchedulers {

  /**
   * Apply with Observable.compose: subscription runs on ark.e() and observers receive results on
   * aqc.a().
   */
  public static <T> Observable.Transformer<T, T> ioToMain() {
    return new Observable.Transformer<T, T>() {
      @Override
      public Observable<T> call(Observable<T> upstream) {
        return upstream.subscribeOn(ark.e())
          .observeOn(aqc.a());
      }
    };
  }

  /**
   * Same as ioToMain except that subscription runs on ark.d().
   */
  public static <T> Observable.Transformer<T, T> computationToMain() {
    return new Observable.Transformer<T, T>() {
      @Override
      public Observable<T> call(Observable<T> upstream) {
        return upstream.subscribeOn(ark.d())
          .observeOn(aqc.a());
      }
    };
  }

  // Emits the callable's result; failures are only printed and nothing else is emitted.
  public static <T> Observable<T> create(final Callable<T> callable) {
    return Observable.create(new Observable.OnSubscribe<T>() {
      @Override
      public void call(Subscriber<? super T> subscriber) {
        try {
          // A null result from callable is passed to onNext as it is.
          subscriber.onNext(callable.call());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }
}
