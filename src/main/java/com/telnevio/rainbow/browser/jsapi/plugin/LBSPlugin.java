/*
 * Serves three location actions for the JS side. It reads the device position after a runtime
 * permission prompt, lets the user pick a place on a map in one of three modes, and shows up to 20
 * named markers. Map and permission work is posted to the UI thread through the context cast to
 * Activity. LbsHelper listeners answer asynchronously and turn each LBSLocation into a JSONObject
 * for the caller. Coordinate type is limited to "bd09ll" or "gcj02". The pick action alone stores
 * its callback in a field, which modes 1 and 2 copy before posting.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v7.LbsHelper;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import android.support.v7.LocationCallback;
import android.support.v7.LocationListener;
import android.support.v7.ResultCallback2;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.browser.Resources2;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.ShowLocationItem;
import com.telnevio.rainbow.common.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBSPlugin extends BasePlugin {

    /**
     * Written only by selectLocation(JSONObject, BaseCallback). autoSelectLocation and
     * reviseSelectLocation copy it into a final local before posting, so the runnable keeps the
     * callback current at that moment.
     */
    private BaseCallback callback = null;

    public LBSPlugin(Context context) {
        super(context);
    }

    @Override
    public boolean exec(String action, JSONArray args, BaseCallback callback) throws JSONException {
        boolean ret = true;
        // Each action needs a JSON object at args index 0, or getJSONObject throws JSONException
        // out of exec.
        if (action.equals(RainbowPluginManager.CMD.GET_LOCATION.toString())) {
            requestPermission(args.getJSONObject(0), callback);
        } else if(action.equals(RainbowPluginManager.CMD.SELECT_LOCATION.toString())) {
            selectLocation(args.getJSONObject(0), callback);
        } else if(action.equals(RainbowPluginManager.CMD.SHOW_LOCATION.toString())) {
            showLocation(args.getJSONObject(0), callback);
        } else {
            ret = super.exec(action, args, callback);
        }

        return ret;
    }

    /**
     * Asks for fine location and phone state together. RxPermissions emits true only when every
     * requested permission is granted.
     */
    private void requestPermission(final JSONObject args, final BaseCallback callback) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RxPermissions((Activity)ctx).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                // Locating starts only after the permissions are granted; a
                                // refusal shows a toast and reports LBS_PERMISSION_DENIED.
                                if(granted) {
                                    try {
                                        getLocation(args, callback);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callback.error(ApiConfig.Status.JSON_EXCEPTION);
                                    }
                                } else {
                                    ToastUtil.showToast(ctx, Resources2.StringRes.yzlbrowser_permission_not_required);
                                    callback.error(ApiConfig.Status.LBS_PERMISSION_DENIED);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error from the permission request is reported the same way as
                                // a refusal.
                                ToastUtil.showToast(ctx, Resources2.StringRes.yzlbrowser_permission_grant_fail);
                                callback.error(ApiConfig.Status.LBS_PERMISSION_DENIED);
                            }
                        });
            }
        });
    }

    private void getLocation(JSONObject args, final BaseCallback callback) throws JSONException {
        // getString throws when coorType is absent, and requestPermission turns that into
        // JSON_EXCEPTION.
        String coortype = args.getString("coorType");
        // Same rule as isCoorTypeValid: any other value, including null, fails before locating.
        if(!"bd09ll".equals(coortype) && !"gcj02".equals(coortype)) {
            callback.error(ApiConfig.Status.LBS_INVALID_COORTYPE);
        } else {
            LbsHelper.locate((Activity) ctx, coortype, new LocationCallback() {
                @Override
                public void onSuccess(LBSLocation location) {
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("latitude", location.getLatitude());
                        jObj.put("longitude", location.getLongitude());
                        // The accuracy field sent to JS is the location's scale value.
                        jObj.put("accuracy", location.getScale());
                        jObj.put("province", location.getProvince());
                        jObj.put("city", location.getCity());
                        jObj.put("adr", location.getAdr());
                        callback.success(jObj);
                    } catch (JSONException e) {
                        callback.error("get location failed.");
                    }
                }

                @Override
                public void onFail(String msg) {
                    callback.error(msg);
                }
            });
        }
    }

    /**
     * Runs the three pick modes. Mode 0 lets the user choose at zoom 18, mode 1 opens the map
     * around the current position without a zoom, and mode 2 uses zoom 18 plus a radius.
     */
    private void selectLocation(JSONObject args, BaseCallback callback) {
        try {
            this.callback = callback;
            // type must be present and non-null, or nothing else is parsed.
            if(!args.has("type") || args.isNull("type")) {
                callback.error(ApiConfig.Status.INVALID_PARAMS + ", \"type\" should not be empty!");
                return;
            }

            int selectType = args.getInt("type");
            // The default radius of 300 applies when radius is absent or null, because isNull is
            // true for a missing key. A non-numeric radius makes getInt throw, and the catch below
            // turns that into INVALID_PARAMS.
            int radius = 300;
            if(args.has("type") && !args.isNull("radius")) {
                radius = args.getInt("radius");
            }

            // A stored position from LbsHelper, not a fresh fix. When it is null or empty,
            // currentLatlng stays null and the map is opened with a null centre.
            LBSLocation location = LbsHelper.getLocation(ctx);
            LatLng currentLatlng = null;
            if(location != null && !location.isEmpty()) {
                currentLatlng = location.getLatLng();
            }

            switch (selectType) {
                case 0:
                    // Mode 0 gets the callback argument directly, while modes 1 and 2 read the
                    // field set above; both are the same object at this point.
                    selectLocation(18, currentLatlng, callback);
                    break;
                case 1:
                    autoSelectLocation(currentLatlng);
                    break;
                case 2:
                    reviseSelectLocation(18, currentLatlng, radius);
                    break;
                default:
                    callback.error(ApiConfig.Status.INVALID_PARAMS + ", 不支持的type!");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Catches a non-numeric type as well as any error thrown while setting up a mode.
            callback.error(ApiConfig.Status.INVALID_PARAMS);
        }
    }

    /**
     * Maps the listener's three outcomes to success with the picked place, the helper's error
     * message, or CANCEL.
     */
    private void selectLocation(final int scale, final LatLng latLng, final BaseCallback callback) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LbsHelper.showLocation((Activity)ctx, latLng, scale, new LocationListener() {
                    @Override
                    public void onSuccess(LBSLocation location) {
                        try {
                            JSONObject jObj = new JSONObject();
                            jObj.put("latitude", location.getLatitude());
                            jObj.put("longitude", location.getLongitude());
                            // Pick results carry the place name and no accuracy, unlike
                            // getLocation.
                            jObj.put("name", location.getName());
                            jObj.put("province", location.getProvince());
                            jObj.put("city", location.getCity());
                            jObj.put("adr", location.getAdr());
                            callback.success(jObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.error(ApiConfig.Status.JSON_EXCEPTION);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.error(msg);
                    }

                    @Override
                    public void onCancel() {
                        callback.error(ApiConfig.Status.CANCEL);
                    }
                });
            }
        });
    }

    private void autoSelectLocation(final LatLng latlng) {
        final BaseCallback callback = this.callback;
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This showLocation overload takes no zoom level; otherwise the result handling
                // matches the other modes.
                LbsHelper.showLocation((Activity)ctx, latlng, new LocationListener() {
                    @Override
                    public void onSuccess(LBSLocation location) {
                        try {
                            JSONObject jObj = new JSONObject();
                            jObj.put("latitude", location.getLatitude());
                            jObj.put("longitude", location.getLongitude());
                            jObj.put("name", location.getName());
                            jObj.put("province", location.getProvince());
                            jObj.put("city", location.getCity());
                            jObj.put("adr", location.getAdr());
                            // Reports through the callback read from the field, which
                            // selectLocation(JSONObject, BaseCallback) set just before this call.
                            callback.success(jObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.error(ApiConfig.Status.JSON_EXCEPTION);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.error(msg);
                    }

                    @Override
                    public void onCancel() {
                        callback.error(ApiConfig.Status.CANCEL);
                    }
                });
            }
        });
    }

    private void reviseSelectLocation(final int scale, final LatLng latlng, final int radius) {
        final BaseCallback callback = this.callback;
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The radius is passed to the helper unchanged.
                LbsHelper.showLocation((Activity)ctx, latlng, scale, radius, new LocationListener() {
                    @Override
                    public void onSuccess(LBSLocation location) {
                        try {
                            JSONObject jObj = new JSONObject();
                            jObj.put("latitude", location.getLatitude());
                            jObj.put("longitude", location.getLongitude());
                            jObj.put("name", location.getName());
                            jObj.put("province", location.getProvince());
                            jObj.put("city", location.getCity());
                            jObj.put("adr", location.getAdr());
                            callback.success(jObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.error(ApiConfig.Status.JSON_EXCEPTION);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.error(msg);
                    }

                    @Override
                    public void onCancel() {
                        callback.error(ApiConfig.Status.CANCEL);
                    }
                });
            }
        });
    }

    /**
     * Checks inputs in order: coorType, then scale, then locations, and the first failure returns
     * its error. For example, scale 22 gets INVALID_PARAMS before locations is read.
     */
    private void showLocation(JSONObject args, final BaseCallback callback) throws JSONException {

        String coortype = "bd09ll";
        int scale = 18;

        if(args.has("coorType")) {
            coortype = args.getString("coorType");
            if(!isCoorTypeValid(coortype)) {
                callback.error(ApiConfig.Status.LBS_INVALID_COORTYPE);
                return;
            }
        }
        if(args.has("scale")) {
            // A non-numeric scale makes getInt throw JSONException out of exec, not a callback
            // error.
            scale = args.getInt("scale");
            if(scale > 21 || scale < 3) {
                callback.error(ApiConfig.Status.INVALID_PARAMS);
                return;
            }
        }
        if(args.has("locations")) {
            // getJSONArray throws if locations is not an array. An empty array, a parse failure or
            // any invalid item yields null.
            ArrayList<ShowLocationItem> locations = convertLocations(args.getJSONArray("locations"));
            if(locations == null) {
                callback.error(ApiConfig.Status.INVALID_PARAMS);
            } else if(locations.size() > 20) {
                callback.error(ApiConfig.Status.LBS_LOCATIONS_SIZE_ERROR);
            } else {
                // Final copies so the UI-thread runnable can capture them.
                final String coorTypeArg = coortype;
                final int scaleArg = scale;
                final ArrayList<ShowLocationItem> locations2 = locations;
                ((Activity)ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LbsHelper.showLocations((Activity) ctx, coorTypeArg, scaleArg, locations2, new ResultCallback2() {
                            @Override
                            public void onSuccess() {
                                // Success carries an empty string rather than a JSON object.
                                callback.success("");
                            }

                            @Override
                            public void onFail(String msg) {
                                callback.error(msg);
                            }
                        });
                    }
                });
            }
        } else {
            // A missing locations key fails even when coorType and scale are valid.
            callback.error(ApiConfig.Status.INVALID_PARAMS);
        }
    }


    private ArrayList<ShowLocationItem> convertLocations(JSONArray jArr) {
        ArrayList<ShowLocationItem> locations = null;
        // An empty or null array is reported as null, the same as invalid input.
        if(jArr == null || jArr.length() == 0) {
            return locations;
        }

        try {
            // Gson fills each ShowLocationItem from the matching JSON field names. A JSON null
            // element becomes a null item, and the resulting exception is caught below, so the
            // method returns null.
            locations = new Gson().fromJson(jArr.toString(), new TypeToken<ArrayList<ShowLocationItem>>(){}.getType());
            // any invalid item rejects the whole list
            for(ShowLocationItem item : locations) {
                if(!isLocationValid(item)) {
                    locations = null;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            locations = null;
        }

        return locations;
    }

    private boolean isCoorTypeValid(String coorType) {
        // Accepts exactly these two strings and is case-sensitive.
        return "bd09ll".equals(coorType) || "gcj02".equals(coorType);
    }

    private boolean isLocationValid(ShowLocationItem locationItem) {
        // Needs a non-empty name and strictly positive longitude and latitude. So a point at 0 on
        // either axis, or with either coordinate negative, is rejected.
        return !TextUtils.isEmpty(locationItem.getName()) && locationItem.getLongitude() > 0 && locationItem.getLatitude() > 0;
    }
}
