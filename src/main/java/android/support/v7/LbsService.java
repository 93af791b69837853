/*
 * Contract for the LBS service: SDK setup, three ways to pick a location, showing a list of
 * locations, one-shot and repeated location requests, and reading the last known location.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.ShowLocationItem;

import java.util.ArrayList;

/**
 * Overloads are chosen by static parameter types, so a caller holding only a Context reaches the
 * Context form of requestLocationOnce, never the Activity form.
 */
public interface LbsService extends BaseService {
    public void initSdk(Context context);

    /**
     * Both trailing ints are plain int, so a caller that swaps currentRequestCode and radius still
     * compiles; only the order tells them apart.
     */
    public void pickLocationWithRadius(Activity activity, LatLng target, int currentRequestCode, int radius, LocationListener callback);

    public void pickLocation(Activity activity, LatLng target, int currentRequestCode, LocationListener callback);

    public void pickLocationByMode(Activity activity, LatLng target, LocationListener callback);

    public void showLocations(Activity activity, String coorType, int scale, ArrayList<ShowLocationItem> locations, ResultCallback2 callback);

    public void requestLocationOnce(Activity activity, String coorType, LocationCallback callback);

    public void requestLocationUpdates(Activity activity, int interval, LocationCallback callback);

    public void requestLocationOnce(Context context, String coorType, LocationCallback callback);

    /**
     * LbsHelper uses its empty LBSLocation only when the gate is closed; otherwise whatever this
     * returns reaches the caller.
     */
    public LBSLocation getLastLocation(Context context);
}
