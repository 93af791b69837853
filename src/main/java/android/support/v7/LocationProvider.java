/*
 * Wraps the Baidu location client as a process-wide singleton that serves repeated updates through
 * a periodic client and single fixes through a one-shot client. Both clients report to the same
 * listener. A fix that has a province and city becomes an LBSLocation directly; otherwise, while a
 * single request is pending, its address is found by reverse geocoding. Results go to the updates
 * callback through notifyLocation and to the single-request callback through notifySuccess or
 * notifyFail, which end the single request and stop the one-shot client. lastLocation caches the
 * latest successful result.
 */
package android.support.v7;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telnevio.rainbow.common.model.LBSLocation;

public class LocationProvider {

    /**
     * In milliseconds, 1800000 is 30 minutes. It is used when requestLocation2 gets an interval
     * under 1000 and by requestDefaultLocation.
     */
    private static int defaultInterval = 1800000;
    private static String invalidLocationMsg = "Invalid location";
    private static String geoFailMsg = "Reverse Geo Code fail";
    /**
     * Created by the first getInstance call and kept afterwards.
     */
    private static LocationProvider instance = null;
    /**
     * Starts as an empty LBSLocation and is replaced only by successful results; getLastLocation
     * checks isEmpty to decide whether to ask for a fix.
     */
    private LBSLocation lastLocation = new LBSLocation();

    private Context context;
    private LocationClient locationClient = null;
    private LocationClient oneShotClient = null;
    /**
     * Coordinate type of the latest single request; it decides whether a point must be converted
     * before reverse geocoding.
     */
    private String coorType = "bd09ll";
    private GeoCoder geoCoder = null;

    /**
     * Together with a non-null singleCallback, marks a single request still waiting for an answer;
     * the notify methods act only when both hold.
     */
    private boolean requesting = false;

    private LocationCallback singleCallback = null;
    /**
     * Receives every successful result, including those produced for single requests. Each
     * requestLocation2 call replaces it, and this class never clears it.
     */
    private LocationCallback locationCallback;

    public static LocationProvider getInstance(Context context) {

        if (instance == null) {
            instance = new LocationProvider(context);
        }
        return instance;
    }

    private LocationProvider(Context context) {

        // Storing the application context means an Activity passed to the first getInstance is not
        // kept alive by the singleton.
        this.context = context.getApplicationContext();
        initGeoCoder();
    }

    public void requestLocation2(final int interval, LocationCallback callback) {

        locationCallback = callback;

        // interval有效性检查
        int scanInterval = interval < 1000 ? defaultInterval : interval;

        // The scan interval applies only when the periodic client is first built, because
        // getLocationClient ignores its argument once the client exists. A later call with a
        // different interval keeps the old scan span and only asks for an extra fix.
        if (getLocationClient(scanInterval).isStarted()) {
            getLocationClient(scanInterval).requestLocation();
        } else {
            getLocationClient(scanInterval).start();
        }
    }

    public void requestDefaultLocation() {

        if (getLocationClient(defaultInterval).isStarted()) {
            getLocationClient(defaultInterval).requestLocation();
        } else {
            getLocationClient(defaultInterval).start();
        }
    }

    public void requestLocationOnce(String coorType, LocationCallback callback) {

        // Any earlier single request is replaced here, and its callback gets no further answer.
        singleCallback = callback;
        requesting = true;

        this.coorType = coorType;
        // A fresh one-shot client is built for every request, so the requested coordinate type
        // always applies.
        stopOneShotClient();
        initOneShotClient(coorType);

        if (oneShotClient.isStarted()) {
            oneShotClient.requestLocation();
        } else {
            oneShotClient.start();
        }
    }

    public LBSLocation getLastLocation() {

        // The cached value is returned immediately even when empty; the default request started
        // here fills the cache only later.
        if (lastLocation.isEmpty()) {
            // 进行一次定位操作

            requestDefaultLocation();
        }

        return lastLocation;
    }

    private void initLocationClient(int scanInterval) {

        LocationClientOption option = new LocationClientOption();
        // The periodic client always uses bd09ll and asks for the address, so complete fixes skip
        // geocoding.
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        option.setScanSpan(scanInterval);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(false);

        locationClient = new LocationClient(context);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
    }

    private void initGeoCoder() {

        OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // 不处理
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                // A failed or missing geocode result affects only a pending single request; the
                // updates callback gets nothing.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

                    // LocationUtils turns the address text into an LBSLocation, and the code then
                    // sets the coordinates and timestamp from the result.
                    LBSLocation lbsLocation = LocationUtils.parseLocation(result.getAddress());
                    lbsLocation.setLatitude(result.getLocation().latitude);
                    lbsLocation.setLongitude(result.getLocation().longitude);
                    lbsLocation.setUpdateDate(System.currentTimeMillis());

                    // Order is updates callback, then cache, then single callback, which matches
                    // handleBaiduLocation.
                    notifyLocation(lbsLocation);

                    // 成功，保存位置
                    lastLocation = lbsLocation;

                    notifySuccess(lbsLocation);
                } else {
                    notifyFail(geoFailMsg);
                }

            }
        };

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    private LocationClient getLocationClient(int scanInterval) {

        if (locationClient == null) {
            initLocationClient(scanInterval);
        }
        return locationClient;
    }

    private GeoCoder getGeoCoder() {

        // The constructor already builds the geocoder, so this rebuilds it only if the field is
        // null.
        if (geoCoder == null) {
            initGeoCoder();
        }
        return geoCoder;
    }

    private void initOneShotClient(String coorType) {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType(coorType);
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(false);

        oneShotClient = new LocationClient(context);
        oneShotClient.setLocOption(option);
        // Shares the periodic client's listener, so fixes from both clients take the same path;
        // only requesting and singleCallback decide whether a single request is answered.
        oneShotClient.registerLocationListener(locationListener);
    }

    // 百度定位结果处理
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // Failure types reach only a pending single request; the updates callback hears
            // nothing about them.
            switch (bdLocation.getLocType()) {
                case BDLocation.TypeNone:
                    notifyFail("Location fail: TypeNone");
                    break;
                case BDLocation.TypeCriteriaException:
                    notifyFail("Location fail: TypeCriteriaException");
                    break;
                case BDLocation.TypeNetWorkException:
                    notifyFail("Location fail: TypeNetWorkException");
                    break;
                case BDLocation.TypeServerError:
                    notifyFail("Location fail: TypeServerError");
                    break;
                case BDLocation.TypeOffLineLocationFail:
                    notifyFail("Location fail: TypeOffLineLocationFail");
                    break;
                case BDLocation.TypeOffLineLocationNetworkFail:
                    notifyFail("Location fail: TypeOffLineLocationNetworkFail");
                    break;
                // Any other type counts as a fix. Double.MIN_VALUE is the smallest positive
                // double, so the check below accepts only strictly positive latitude and
                // longitude. For example, 0.0 or -33.9 takes the failure branch, which also starts
                // the default request.
                default:
                    // 定位成功
                    if (bdLocation.getLatitude() > Double.MIN_VALUE
                            && bdLocation.getLongitude() > Double.MIN_VALUE) {

                        handleBaiduLocation(bdLocation);
                    } else {
                        // 不可能
                        notifyFail(invalidLocationMsg);

                        // 请求默认定位
                        requestDefaultLocation();
                    }

                    break;
            }
        }
    };

    // 处理百度定位结果
    private void handleBaiduLocation(BDLocation bdLocation) {

        // Complete means hasAddr is true and province and city are both non-empty.
        if (isAddressComplete(bdLocation)) {

            LBSLocation lbsLocation = new LBSLocation();

            lbsLocation.setLatitude(bdLocation.getLatitude());
            lbsLocation.setLongitude(bdLocation.getLongitude());
            lbsLocation.setScale(bdLocation.getRadius());
            lbsLocation.setUpdateDate(System.currentTimeMillis());
            lbsLocation.setProvince(bdLocation.getProvince());
            lbsLocation.setCity(bdLocation.getCity());

            // District, street and street number are joined with no separator, and empty parts are
            // skipped. The name is then province, city and that address joined the same way.
            String adr = "";

            if (!TextUtils.isEmpty(bdLocation.getDistrict())) {
                adr += bdLocation.getDistrict();
            }

            if (!TextUtils.isEmpty(bdLocation.getStreet())) {
                adr += bdLocation.getStreet();
            }

            if (!TextUtils.isEmpty(bdLocation.getStreetNumber())) {
                adr += bdLocation.getStreetNumber();
            }

            lbsLocation.setAdr(adr);
            lbsLocation.setName(lbsLocation.getProvince() + lbsLocation.getCity() + lbsLocation.getAdr());

            notifyLocation(lbsLocation);

            // 成功，保存上一次位置
            lastLocation = lbsLocation;

            notifySuccess(lbsLocation);

        } else if (singleCallback != null && requesting) {
            // 地址不完整，利用GeoCoder进行反地址解析

            LatLng location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // A periodic fix with an incomplete address reaches no one. Only a pending single
            // request goes on to reverse geocoding, whose listener in initGeoCoder later finishes
            // the request.
            if (requesting && !"bd09ll".equals(coorType)) {

                // 通过GeoCoder去地址，是bd09ll的，需要转换
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.COMMON);
                converter.coord(location);
                location = converter.convert();
            }

            getGeoCoder().reverseGeoCode(new ReverseGeoCodeOption().location(location));
        }
    }

    private void notifyFail(String msg) {

        // Only the first outcome of a single request is reported, because the flags are cleared
        // right after.
        if (singleCallback != null && requesting) {
            singleCallback.onFail(msg);
            requesting = false;
            singleCallback = null;
            // Dropping the one-shot client stops further fixes for the finished request.
            stopOneShotClient();
        }
    }

    private void notifySuccess(LBSLocation lbsLocation) {

        if (singleCallback != null && requesting) {
            singleCallback.onSuccess(lbsLocation);

            requesting = false;
            singleCallback = null;

            stopOneShotClient();
        }
    }

    private void notifyLocation(LBSLocation lbsLocation) {

        // Not tied to requesting, so every successful result from either client or the geocoder
        // reaches the updates callback.
        if (locationCallback != null) {
            locationCallback.onSuccess(lbsLocation);
        }
    }

    private boolean isAddressComplete(BDLocation bdLocation) {

        // 地址信息都有才算完成
        return bdLocation.hasAddr() && !TextUtils.isEmpty(bdLocation.getProvince()) && !TextUtils.isEmpty(bdLocation.getCity());
    }

    private void stopOneShotClient() {

        if (oneShotClient != null) {
            oneShotClient.stop();
            // The listener is removed and the field nulled, so the next single request builds a
            // new client.
            oneShotClient.unRegisterLocationListener(locationListener);
            oneShotClient = null;
        }
    }
}
