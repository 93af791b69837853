package android.support.v7;

import android.content.Context;

/**
 * Common part of the services that ServiceLocator hands out by route: each one is given the
 * application context before use.
 */
public interface BaseService {

    void setContext(Context context);
}
