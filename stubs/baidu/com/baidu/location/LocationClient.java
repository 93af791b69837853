/*
 * Stand-in for the Baidu location SDK: hands on to Android's LocationManager. start() registers
 * for updates from the network provider, else the fused one (plus GPS when the option opens it,
 * or GPS alone when the device has no other); requestLocation() asks for one more fix. Each fix
 * becomes a BDLocation (GPS fix: TypeGpsLocation, otherwise TypeNetWorkLocation) in the option's
 * coordinate type, with the address from Android's Geocoder when the option asks for it and a
 * Geocoder is present. Listeners hear on the main thread. Failures: no usable provider, or no fix
 * within the timeout and no cached one (a cached one comes as TypeCacheLocation):
 * TypeCriteriaException; location permission refused: TypeServerError (the SDK's code for it).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.ChinaCoordinates;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LocationClient {

    /** How long a requested fix may take before the last known one (or a failure) is reported. */
    private static final long FIX_TIMEOUT_MS = 12000;

    private static final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LocationClient-geocoder");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();

    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;
    private long lastDelivered;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Takes effect on the next start().
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (isPeriodic() && !listen(periodicListener, option.scanSpan)) {
            return;
        }
        request();
    }

    public void stop() {
        started = false;
        pending = false;
        mainHandler.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(periodicListener);
            locationManager.removeUpdates(requestListener);
        }
    }

    /**
     * Asks a started client for one more fix; a stopped client ignores it, as in the SDK.
     */
    public void requestLocation() {
        if (started) {
            request();
        }
    }

    private boolean isPeriodic() {
        return option.scanSpan >= 1000;
    }

    /**
     * One fix is wanted now: the request listener takes the next fix of any provider, and the
     * timeout stands in if none comes.
     */
    private void request() {
        if (pending) {
            return;
        }
        pending = true;
        if (listen(requestListener, 0)) {
            mainHandler.postDelayed(timeout, FIX_TIMEOUT_MS);
        }
    }

    private List<String> providers() {
        List<String> result = new ArrayList<>();
        if (locationManager == null) {
            return result;
        }
        boolean gps = isEnabled(LocationManager.GPS_PROVIDER);
        if (option.usesGps() && gps) {
            result.add(LocationManager.GPS_PROVIDER);
        }
        // The SDK locates by network itself; here the device's network (or fused) provider does.
        if (isEnabled(LocationManager.NETWORK_PROVIDER)) {
            result.add(LocationManager.NETWORK_PROVIDER);
        } else if (isEnabled(LocationManager.FUSED_PROVIDER)) {
            result.add(LocationManager.FUSED_PROVIDER);
        } else if (result.isEmpty() && gps) {
            // A device without a network provider has only GPS to offer.
            result.add(LocationManager.GPS_PROVIDER);
        }
        return result;
    }

    private boolean isEnabled(String provider) {
        return locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider);
    }

    /**
     * False when no fix can come, in which case the failure has been reported already.
     */
    private boolean listen(LocationListener androidListener, long minTimeMs) {
        List<String> providers = providers();
        if (providers.isEmpty()) {
            fail(BDLocation.TypeCriteriaException);
            return false;
        }
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, minTimeMs, 0, androidListener, Looper.getMainLooper());
            }
            return true;
        } catch (SecurityException e) {
            locationManager.removeUpdates(androidListener);
            fail(BDLocation.TypeServerError);
            return false;
        }
    }

    private final LocationListener requestListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location, false);
        }
    };

    private final LocationListener periodicListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location, true);
        }
    };

    private void onFix(Location location, boolean periodic) {
        if (!started) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (pending) {
            pending = false;
            mainHandler.removeCallbacks(timeout);
            locationManager.removeUpdates(requestListener);
        } else if (!periodic || now - lastDelivered < option.scanSpan / 2) {
            // Between requests, one fix per scan span (GPS and network both report).
            return;
        }
        lastDelivered = now;
        deliverFix(location, LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
    }

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (!started || !pending) {
                return;
            }
            pending = false;
            locationManager.removeUpdates(requestListener);
            Location cached = lastKnownLocation();
            if (cached != null) {
                lastDelivered = SystemClock.elapsedRealtime();
                deliverFix(cached, BDLocation.TypeCacheLocation);
            } else {
                fail(BDLocation.TypeCriteriaException);
            }
        }
    };

    private Location lastKnownLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getAllProviders()) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private void fail(int locType) {
        pending = false;
        post(new BDLocation(locType));
    }

    private void deliverFix(final Location fix, int locType) {
        final BDLocation bdLocation = new BDLocation(locType);
        LatLng point = toCoorType(new LatLng(fix.getLatitude(), fix.getLongitude()));
        bdLocation.setPosition(point.latitude, point.longitude, fix.getAccuracy(),
                fix.hasAltitude() ? fix.getAltitude() : Double.MIN_VALUE);

        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            post(bdLocation);
            return;
        }
        // Geocoder blocks, so the address is looked up off the main thread (with the WGS84 fix).
        geocodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        String addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                        if (TextUtils.isEmpty(addrStr)) {
                            addrStr = join(a.getCountryName(), a.getAdminArea(), a.getLocality(),
                                    a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare());
                        }
                        bdLocation.setAddress(addrStr, a.getAdminArea(),
                                a.getLocality() != null ? a.getLocality() : a.getSubAdminArea(),
                                a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare());
                    }
                } catch (Exception e) {
                    // No address: the fix is still delivered, with hasAddr() false.
                }
                post(bdLocation);
            }
        });
    }

    private LatLng toCoorType(LatLng wgs84) {
        if ("bd09ll".equals(option.coorType)) {
            return ChinaCoordinates.wgs84ToBd09(wgs84);
        }
        if ("gcj02".equals(option.coorType)) {
            return ChinaCoordinates.wgs84ToGcj02(wgs84);
        }
        return wgs84;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private void post(final BDLocation bdLocation) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(bdLocation);
                }
            }
        });
    }
}
