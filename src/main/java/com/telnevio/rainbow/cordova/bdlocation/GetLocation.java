/*
 * Wraps one static location client shared by all callers. init creates and configures it,
 * registers a listener and starts it, and getLocation restarts the same client for each later
 * request. The listener reports each fix, or its absence, as an app-local broadcast under
 * GET_LOCATION_ACTION, whose location extra is either a JSON string or empty, and then stops the
 * client. getLocation needs init to have run first, because it uses the client that init stores.
 */
package com.telnevio.rainbow.cordova.bdlocation;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telnevio.rainbow.cordova.bdlocation.consts.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocation
{
    /**
     * Set only by init, and read by getLocation and by the listener.
     */
    private static LocationClient mLocationClient;


    public static void init(final Context context, JSONArray args)
    {
        mLocationClient = new LocationClient(context);

        LocationClientOption option = new LocationClientOption();
        // Uses high-accuracy mode with bd09ll coordinates and turns off address and device
        // direction, so the listener reads only position, altitude and radius.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setCoorType("bd09ll");
        option.setIsNeedAddress(false);

        option.setNeedDeviceDirect(false);
        mLocationClient.setLocOption(option);

        mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // A null result, or a coordinate equal to Double.MIN_VALUE, counts as no fix
                    // and is sent as an empty string, which the plugin's receiver answers with an
                    // error.
                    if (bdLocation == null || bdLocation.getLatitude() == Double.MIN_VALUE || bdLocation.getLongitude() == Double.MIN_VALUE) {
                        Intent intent = new Intent();
                        intent.setAction(Constants.GET_LOCATION_ACTION);
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("location", "");
                        context.sendBroadcast(intent);
                        mLocationClient.stop();
                    }
                    else {
                        JSONObject pos = null;
                        // Only the five location types listed below become a position; any other
                        // type is broadcast as empty, just like the no-fix branch.
                        int loctype = bdLocation.getLocType();
                        // location types that carry a usable position
                        if (loctype == 61
                                || loctype == 65
                                || loctype == 66
                                || loctype == 68
                                || loctype == 161) {
                            pos = new JSONObject();
                            try {
                                pos.put("latitude", bdLocation.getLatitude());
                                pos.put("longitude", bdLocation.getLongitude());
                                pos.put("altitude", bdLocation.getAltitude());
                                // The reported radius is sent under the key "accuracy".
                                pos.put("accuracy", bdLocation.getRadius());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            intent.setAction(Constants.GET_LOCATION_ACTION);
                            intent.setPackage(context.getPackageName());
                            // The receiver parses this string back into a JSONObject; if a put
                            // fails, the object holds only the fields added before the failure.
                            intent.putExtra("location", pos.toString());
                            context.sendBroadcast(intent);
                        }
                        else {
                            Intent intent = new Intent();
                            intent.setAction(Constants.GET_LOCATION_ACTION);
                            intent.setPackage(context.getPackageName());
                            intent.putExtra("location", "");
                            context.sendBroadcast(intent);
                        }
                        // Because the client stops after each reply, getLocation must start it
                        // again for the next request.
                        mLocationClient.stop();
                    }
                }
            }
        );
        // This first start already produces a broadcast; the plugin's receiver drops it if no
        // execute call has stored a callback yet.
        mLocationClient.start();
    }


    public static void getLocation()
    {
        // Restarts the stored client; the registered listener broadcasts the result and stops the
        // client again.
        mLocationClient.start();
    }

}
