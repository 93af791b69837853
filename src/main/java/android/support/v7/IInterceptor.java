package android.support.v7;

import android.content.Context;

/**
 * Runs before every screen route that the Router opens. init is called once when the Router
 * loads its interceptors; process must call callback.onContinue for the navigation to go on.
 */
public interface IInterceptor {
    void init(Context context);

    void process(Postcard postcard, InterceptorCallback callback);
}
