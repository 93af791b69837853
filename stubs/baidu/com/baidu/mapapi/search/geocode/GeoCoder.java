/*
 * Stand-in for the Baidu map SDK's geocoding search (a map server, not here): reverseGeoCode
 * answers through Android's Geocoder where one is present. The BD09LL point is turned back into
 * WGS84 for it; the first address gives the result's address, and every address found becomes a
 * PoiInfo (name, address, city, point in BD09LL). Without a Geocoder, or when it finds nothing,
 * the result says RESULT_NOT_FOUND; when the geocoding service fails, NETWORK_ERROR; before
 * SDKInitializer.initialize, PERMISSION_UNFINISHED. Results arrive on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.ChinaCoordinates;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GeoCoder {

    private static final int MAX_RESULTS = 10;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GeoCoder");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(lookUp(point));
            }
        });
    }

    /**
     * Drops the listener; answers still under way are not delivered.
     */
    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED, null, null, null);
        }
        if (point == null || !Geocoder.isPresent()) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null);
        }
        LatLng wgs84 = ChinaCoordinates.bd09ToWgs84(point);
        List<Address> found;
        try {
            found = new Geocoder(context, Locale.getDefault()).getFromLocation(wgs84.latitude, wgs84.longitude, MAX_RESULTS);
        } catch (IOException e) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null, null, null);
        }
        if (found == null || found.isEmpty()) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null);
        }

        List<PoiInfo> pois = new ArrayList<>();
        for (Address a : found) {
            PoiInfo poi = new PoiInfo();
            poi.address = addressLine(a);
            poi.name = !TextUtils.isEmpty(a.getFeatureName()) ? a.getFeatureName() : poi.address;
            poi.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
            poi.location = a.hasLatitude() && a.hasLongitude()
                    ? ChinaCoordinates.wgs84ToBd09(new LatLng(a.getLatitude(), a.getLongitude()))
                    : point;
            pois.add(poi);
        }
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, addressLine(found.get(0)), point, pois);
    }

    private static String addressLine(Address a) {
        if (a.getMaxAddressLineIndex() >= 0 && !TextUtils.isEmpty(a.getAddressLine(0))) {
            return a.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                a.getThoroughfare(), a.getSubThoroughfare()}) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private void deliver(final ReverseGeoCodeResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }
}
