/*
 * Implements LbsService by asking at run time for fine-location and phone-state permissions before
 * each map or location operation, then passing the call to a new LocationPicker built on the
 * calling activity. When the activity is judged not alive, the permission step is skipped and the
 * call goes straight to the picker. A denied permission shows a toast at most once per three
 * seconds, tracked by lastToastTime. initSdk and the Context-based overloads have no permission
 * step.
 */
package android.support.v7;

import com.tbruyelle.rxpermissions.RxPermissions;
import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.ShowLocationItem;
import com.telnevio.rainbow.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationServiceImpl implements LbsService {

    /**
     * Set through setContext and used only for the permission toast, which casts it to Activity,
     * so it must hold an Activity before any denial.
     */
    private Context context;
    /**
     * Milliseconds of the last permission toast; it starts at 0, so the first denial always shows
     * one.
     */
    private long lastToastTime;

    @Override
    public void setContext(Context context) {

        this.context = context;
    }

    @Override
    public void initSdk(Context context) {

        // An initialization failure is only printed, and the caller carries on.
        try {
            SDKInitializer.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pickLocation(final Activity activity, final LatLng target, int currentRequestCode, final LocationListener callback) {

        // Only a live activity gets the permission request; otherwise the picker starts without
        // asking.
        if (isActivityAlive(activity)) {
            requestPermission(activity, new ActionCallback<Boolean>() {

                @Override
                public void call(Boolean granted) {
                    // RxPermissions.request emits true only when every requested permission is
                    // granted.
                    if (granted) {
                        new LocationPicker(activity).pickLocation(target, callback);
                    } else {
                        // Uses the context from setContext, not the activity passed to this call.
                        showPermissionToast(context);
                    }
                }
            });
        } else {
            new LocationPicker(activity).pickLocation(target, callback);
        }
    }

    @Override
    public void pickLocationWithRadius(final Activity activity, final LatLng target, int currentRequestCode, final int radius, final LocationListener callback) {

        if (isActivityAlive(activity)) {
            requestPermission(activity, new ActionCallback<Boolean>() {

                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        new LocationPicker(activity).pickLocationWithRadius(target, radius, callback);
                    } else {
                        showPermissionToast(context);
                    }
                }
            });
        } else {
            new LocationPicker(activity).pickLocationWithRadius(target, radius, callback);
        }
    }

    @Override
    public void pickLocationByMode(final Activity activity, final LatLng target, final LocationListener callback) {

        if (isActivityAlive(activity)) {
            requestPermission(activity, new ActionCallback<Boolean>() {

                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        new LocationPicker(activity).pickLocationByMode(target, callback);
                    } else {
                        showPermissionToast(context);
                    }
                }
            });
        } else {
            new LocationPicker(activity).pickLocationByMode(target, callback);
        }
    }

    @Override
    public void showLocations(final Activity activity, final String coorType, final int scale, final ArrayList<ShowLocationItem> locations, final ResultCallback2 callback) {

        if (isActivityAlive(activity)) {
            requestPermission(activity, new ActionCallback<Boolean>() {

                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        new LocationPicker(activity).showLocations(locations, coorType, scale, callback);
                    } else {
                        showPermissionToast(context);
                    }
                }
            });
        } else {
            new LocationPicker(activity).showLocations(locations, coorType, scale, callback);
        }
    }

    @Override
    public void requestLocationUpdates(final Activity activity, final int interval, final LocationCallback callback) {

        if (isActivityAlive(activity)) {
            requestPermission(activity, new ActionCallback<Boolean>() {

                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        new LocationPicker(activity).requestLocationUpdates(interval, callback);
                    } else {
                        showPermissionToast(context);
                    }
                }
            });
        } else {
            new LocationPicker(activity).requestLocationUpdates(interval, callback);
        }
    }

    @Override
    public void requestLocationOnce(final Activity activity, final String coorType, final LocationCallback callback) {

        if (isActivityAlive(activity)) {
            requestPermission(activity, new ActionCallback<Boolean>() {

                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        new LocationPicker(activity).requestLocationOnce(coorType, callback);
                    } else {
                        showPermissionToast(context);
                    }
                }
            });
        } else {
            // This fallback builds the picker on the application context rather than the activity.
            new LocationPicker(activity.getApplication()).requestLocationOnce(coorType, callback);
        }
    }

    @Override
    public void requestLocationOnce(Context context, final String coorType, final LocationCallback callback) {

        // No permission check; the caller must already hold the location permissions.
        new LocationPicker(context).requestLocationOnce(coorType, callback);
    }

    @Override
    public LBSLocation getLastLocation(Context context) {

        // Can start a default location request as a side effect when nothing is cached.
        return new LocationPicker(context).getLastLocation();
    }

    private void requestPermission(Activity activity, final ActionCallback<Boolean> callback) {

        RxPermissions rxPermissions = new RxPermissions(activity);
        // Both permissions are requested together. An error from the request reaches the empty
        // handler, and the callback is then never called.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                .subscribe(callback, new ActionCallback<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private void showPermissionToast(final Context context) {
        // A toast shows only when more than 3000 ms have passed. For example, after a toast at 0
        // s, denials at 1 s and 2.5 s show nothing and one at 3.5 s shows.
        if (System.currentTimeMillis() - lastToastTime > 3 * 1000) {
            lastToastTime = System.currentTimeMillis();

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(context, com.telnevio.rainbow.browser.Resources2.StringRes.lbs_permission_not_required);
                }
            });
        }
    }

    /**
     * checkActivityAlive
     * @param activity
     * @return true : alive, false : unalived
     */
    private boolean isActivityAlive(Activity activity) {
        // Activity.isDestroyed exists only from API 17. Older devices instead count the activity
        // alive when any running task has a base activity in this package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
            if (tasksInfo.size() > 0) {
                for (ActivityManager.RunningTaskInfo info : tasksInfo) {
                    if (activity.getPackageName().equalsIgnoreCase(info.baseActivity.getPackageName()))
                        return true;
                }
            }
            return false;
        }
        // A finishing activity that is not yet destroyed still counts as alive.
        return !activity.isDestroyed();
    }
}
