/*
 * Contract for an animation that is delayed, started, stopped, bound to a View and polled for
 * progress.
 */
package android.support.v7;

import android.view.View;

public interface AnimatorCompat {

    void start();

    void setDelay(long delay);

    void setListener(AnimatorListenerCompat listener);

    void setCallback(AnimatorUpdateListenerCompat callback);

    void attachView(View view);

    void stop();

    float getProgress();

}
