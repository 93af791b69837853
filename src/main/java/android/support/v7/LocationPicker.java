/*
 * Launches the location-selection and location-display screens and passes the selection result
 * back to a caller's listener. Each pick method stores the listener, registers a local broadcast
 * receiver for "select_location_result", and starts the selection activity with a "type" extra of
 * 0, 1 or 2 and an optional Gson-encoded target. The receiver reports a cancel (result 1) or a
 * decoded LBSLocation, then clears the listener and unregisters itself. showLocations checks its
 * arguments before starting the display activity, and the remaining methods delegate to the shared
 * LocationProvider singleton.
 */
package android.support.v7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.ShowLocationItem;
import com.telnevio.rainbow.lbs.select.presenter.SelectLocationActivity;
import com.telnevio.rainbow.lbs.show.presenter.ShowLocationActivity;

import java.util.ArrayList;

public class LocationPicker {

    private Context context;
    /**
     * Listener for the pick in progress. Each pick method sets it, so a later pick replaces an
     * earlier one. The receiver sets it back to null after one cancel or result, and any broadcast
     * that arrives after that is ignored.
     */
    private LocationListener callback;

    /**
     * Registers for the local "select_location_result" broadcast when a pick starts. The receiver
     * unregisters itself after delivering one result or cancel, so each pick is served once.
     */
    public LocationPicker(Context context) {

        // Only keeps the context; the receiver is registered later, by registerResultReceiver,
        // when a pick method runs.
        this.context = context;
    }

    private void registerResultReceiver() {

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.context);
        // Unregistering first means repeated picks on the same instance never register the
        // receiver twice, which would deliver each broadcast twice.
        manager.unregisterReceiver(resultReceiver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("select_location_result");

        manager.registerReceiver(resultReceiver, intentFilter);
    }

    public void pickLocation(LatLng target, LocationListener callback) {

        this.callback = callback;

        registerResultReceiver();

        Intent intent = SelectLocationActivity.createIntent(context);
        // The selection mode differs per method: 0 here, 1 in pickLocationByMode and 2 in
        // pickLocationWithRadius, which also adds "radius".
        intent.putExtra("type", 0);
        if (target != null) {
            // The target travels as a JSON string; when it is null no "latlng" extra is added at
            // all.
            intent.putExtra("latlng", new Gson().toJson(target));
        }

        context.startActivity(intent);
    }

    public void pickLocationByMode(LatLng target, LocationListener callback) {

        this.callback = callback;

        registerResultReceiver();

        Intent intent = SelectLocationActivity.createIntent(context);
        intent.putExtra("type", 1);
        if (target != null) {
            intent.putExtra("latlng", new Gson().toJson(target));
        }

        context.startActivity(intent);
    }

    public void pickLocationWithRadius(LatLng target, int radius, LocationListener callback) {

        this.callback = callback;

        registerResultReceiver();

        Intent intent = SelectLocationActivity.createIntent(context);
        intent.putExtra("type", 2);
        intent.putExtra("radius", radius);
        if (target != null) {
            intent.putExtra("latlng", new Gson().toJson(target));
        }
        context.startActivity(intent);
    }

    public void showLocations(ArrayList<ShowLocationItem> locations, String coorType, int scale, ResultCallback2 resultCallback) {

        // Checks run in order, and the first failing one reports onFail and returns without
        // starting anything. Scale must lie in 3..21 inclusive: 3 and 21 pass, 2 and 22 fail.
        if (scale > 21 || scale < 3) {
            resultCallback.onFail("Param error, scale should between 3 ~ 21");
            return;
        }

        // Only these two coordinate-type strings pass, and a null coorType fails because equals is
        // called on the literals.
        if (!"bd09ll".equals(coorType) && !"gcj02".equals(coorType)) {
            resultCallback.onFail("Invalid coorType!");
            return;
        }

        if (locations == null) {
            resultCallback.onFail("Param locations should not be null!");
            return;
        }

        // At most 20 items are accepted, so a list of 21 fails.
        if (locations.size() > 20) {
            resultCallback.onFail("locations数量不能超过20个！");
            return;
        }

        Intent intent = ShowLocationActivity.createIntent(context);
        intent.putExtra("coorType", coorType);
        intent.putExtra("scale", scale);
        intent.putExtra("locations", new Gson().toJson(locations));
        context.startActivity(intent);

        // Success here means only that the display activity was started.
        resultCallback.onSuccess();
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                case "select_location_result":

                    // With no pending listener the broadcast is dropped, and the receiver stays
                    // registered.
                    if (callback != null) {
                        // A result of 1 means cancel; a missing extra defaults to 0 and is handled
                        // as a location result.
                        int result = intent.getIntExtra("result", 0);

                        if (result == 1) {
                            callback.onCancel();
                            callback = null;
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
                            return;
                        }

                        try {
                            // A Gson parse exception, or one thrown from the listener's onSuccess,
                            // is reported through onFail.
                            LBSLocation location = new Gson().fromJson(intent.getStringExtra("location"), LBSLocation.class);
                            callback.onSuccess(location);
                        } catch (Exception e) {
                            callback.onFail("The location result is invalid!");
                        }

                        // After a success or a failure alike, the listener is cleared and the
                        // receiver unregistered, so each pick is answered once.
                        callback = null;
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
                    }
                    break;
            }
        }
    };

    public void requestLocationUpdates(int interval, LocationCallback callback) {

        // Intervals below 1000 ms are rejected here, before LocationProvider, which would
        // otherwise fall back to its default interval.
        if (interval < 1000) {
            callback.onFail("Param interval should larger than 1000ms!");
            return;
        }

        LocationProvider.getInstance(context).requestLocation2(interval, callback);
    }

    public void requestLocationOnce(String coorType, LocationCallback callback) {

        // With no callback there is nowhere to report, so the request is dropped silently.
        if (callback == null) {
            return;
        }

        // 坐标系类型检查
        if ("bd09ll".equals(coorType) || "gcj02".equals(coorType)) {
            LocationProvider.getInstance(context).requestLocationOnce(coorType, callback);
        } else {
            callback.onFail("CoorType error!");
        }
    }

    public LBSLocation getLastLocation() {

        // Returns at once; when nothing is cached it may only start a background fix, whose result
        // is not part of this return value.
        return LocationProvider.getInstance(context).getLastLocation();
    }
}
