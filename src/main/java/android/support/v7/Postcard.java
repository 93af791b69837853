package android.support.v7;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;

/**
 * One navigation request built by Router.build(path): the route path plus the extras, intent
 * flags and activity options that go with it. navigation() hands it back to the Router.
 */
public class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();
    /**
     * -1 means no flags were given.
     */
    private int flags = -1;
    private Bundle optionsBundle;

    Postcard(String path) {
        this.path = path;
    }

    public Postcard withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withOptionsCompat(ActivityOptionsCompat options) {
        if (options != null) {
            optionsBundle = options.toBundle();
        }
        return this;
    }

    /**
     * Opens the route's screen from the application context, or returns the route's service.
     */
    public Object navigation() {
        return Router.getInstance().navigation(null, this, -1);
    }

    /**
     * Opens the route's screen from activity for a result delivered with requestCode.
     */
    public Object navigation(Activity activity, int requestCode) {
        return Router.getInstance().navigation(activity, this, requestCode);
    }

    String getPath() {
        return path;
    }

    Bundle getExtras() {
        return extras;
    }

    int getFlags() {
        return flags;
    }

    Bundle getOptionsBundle() {
        return optionsBundle;
    }
}
