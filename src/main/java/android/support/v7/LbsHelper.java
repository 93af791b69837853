/*
 * Each static method checks the "/lbs/service" gate on every call, then passes its arguments
 * unchanged and in order to one LbsService method picked per overload. When the gate is closed,
 * the void calls do nothing and getLocation returns a fresh empty LBSLocation. Which overload of
 * showLocation or locate runs depends on the count and static types of the arguments.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.ShowLocationItem;

import java.util.ArrayList;

/**
 * An helper class that forwards locating and showing locations to the LBS service when that service is available.
 * The actual action will be implemented by the service.
 */
public class LbsHelper {
    private static boolean isAvailable() {
        return FeatureGate.getInstance().isAllowed("/lbs/service");
    }

    public static void init(Context context) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getLbsService().initSdk(context);
        }
    }

    /**
     * The int argument goes on unchanged as the service's currentRequestCode.
     */
    public static void showLocation(Activity activity, LatLng latLng, int doneLabel, LocationListener callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getLbsService().pickLocation(activity, latLng, doneLabel, callback);
        }
    }

    /**
     * Both ints keep their order: titleId becomes the service's currentRequestCode and doneLabel
     * its radius.
     */
    public static void showLocation(Activity activity, LatLng latLng, int titleId, int doneLabel, LocationListener callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getLbsService().pickLocationWithRadius(activity, latLng, titleId, doneLabel, callback);
        }
    }

    /**
     * Without ints, the call goes to pickLocationByMode.
     */
    public static void showLocation(Activity activity, LatLng latLng, LocationListener callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getLbsService().pickLocationByMode(activity, latLng, callback);
        }
    }

    /**
     * By position, title fills the service's coorType parameter and actionLabel its scale.
     */
    public static void showLocations(Activity activity, String title, int actionLabel, ArrayList<ShowLocationItem> locations, ResultCallback2 callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getLbsService().showLocations(activity, title, actionLabel, locations, callback);
        }
    }

    /**
     * Goes to requestLocationUpdates, with timeout passed as the service's interval.
     */
    public static void locate(Activity activity, int timeout, LocationCallback callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getLbsService().requestLocationUpdates(activity, timeout, callback);
        }
    }

    /**
     * Picked over the Context overload when the static type is Activity, and reaches the Activity
     * form of requestLocationOnce.
     */
    public static void locate(Activity activity, String query, LocationCallback callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getLbsService().requestLocationOnce(activity, query, callback);
        }
    }

    /**
     * An Activity held only as a Context lands here and reaches the Context form.
     */
    public static void locate(Context context, String query, LocationCallback callback) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getLbsService().requestLocationOnce(context, query, callback);
        }
    }

    /**
     * The closed-gate branch never returns null: it builds a new LBSLocation on each call.
     */
    public static LBSLocation getLocation(Context context) {
        if (!isAvailable()) {
            return new LBSLocation();
        } else {
            return ServiceLocator.getInstance().getLbsService().getLastLocation(context);
        }
    }
}
