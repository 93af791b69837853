/*
 * Contract for the browser service: fragment creation from free-form arguments, an enabled flag,
 * clearing, and attaching to or detaching from an activity.
 */
package android.support.v7;

import android.app.Activity;
import android.support.v4.app.Fragment;

public interface BrowserService extends BaseService {

    public Fragment createFragment(Object... objs);

    public void setEnabled(boolean enabled);

    public void clear();

    public void attach(Activity activity);

    public void detach(Activity activity);
}
