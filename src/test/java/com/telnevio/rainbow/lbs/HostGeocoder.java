/*
 * Stands in for Robolectric's Geocoder shadow so that reverse geocoding answers from a fixed table
 * of places. isPresent reports the service as available, so code that checks for it goes on to
 * call getFromLocation. getFromLocation measures the distance from the query point to each row of
 * PLACES, keeps the close ones, sorts them and turns the first maxResults into Address objects.
 */
package com.telnevio.rainbow.lbs;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's part of the device's geocoding service (Robolectric's Geocoder knows no places): a
 * few known places; a point is answered with the places within 2 km of it, nearest first.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    /**
     * Each row holds the feature name, address line, admin area, locality, sub-locality, latitude
     * and longitude. Indexes 5 and 6 must stay Double, because getFromLocation casts them.
     */
    static final Object[][] PLACES = {
            {"天安门", "北京市东城区东长安街", "北京市", "北京市", "东城区", 39.9087, 116.3975},
            {"王府井", "北京市东城区王府井大街", "北京市", "北京市", "东城区", 39.9140, 116.4100},
            {"西单", "北京市西城区西单北大街", "北京市", "北京市", "西城区", 39.9100, 116.3740},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<float[]> order = new ArrayList<>();
        for (int i = 0; i < PLACES.length; i++) {
            float[] d = new float[1];
            Location.distanceBetween(latitude, longitude, (Double) PLACES[i][5], (Double) PLACES[i][6], d);
            if (d[0] < 2000) {
                // Each entry stores the distance in metres and the row index, both as floats. The
                // index is cast back to int below.
                order.add(new float[]{d[0], i});
            }
        }
        order.sort((a, b) -> Float.compare(a[0], b[0]));
        List<Address> out = new ArrayList<>();
        // A maxResults of 0 gives an empty list. A query that lands exactly on a row's point puts
        // that row first, at distance 0.
        for (float[] o : order.subList(0, Math.min(maxResults, order.size()))) {
            Object[] p = PLACES[(int) o[1]];
            Address a = new Address(Locale.CHINA);
            a.setFeatureName((String) p[0]);
            a.setAddressLine(0, (String) p[1]);
            a.setAdminArea((String) p[2]);
            a.setLocality((String) p[3]);
            a.setSubLocality((String) p[4]);
            a.setLatitude((Double) p[5]);
            a.setLongitude((Double) p[6]);
            out.add(a);
        }
        return out;
    }
}
