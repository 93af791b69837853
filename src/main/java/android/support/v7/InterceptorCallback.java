package android.support.v7;

/**
 * Handed to each IInterceptor: onContinue passes the (possibly changed) postcard on to the next
 * interceptor, or to the screen once every interceptor has passed it.
 */
public interface InterceptorCallback {
    void onContinue(Postcard postcard);
}
