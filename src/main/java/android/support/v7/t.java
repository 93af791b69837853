package android.support.v7;

import android.view.View;

/**
 * Implementations set the unit of setDelay and the range of getProgress; this interface fixes
 * neither.
 */
public interface t {

    void start();

    void setDelay(long delay);

    void setListener(o listener);

    void setCallback(q callback);

    void attachView(View view);

    void stop();

    float getProgress();

}
