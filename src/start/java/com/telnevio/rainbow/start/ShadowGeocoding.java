package com.telnevio.rainbow.start;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service, which Robolectric lacks (its Geocoder finds nothing): names the
 * place of a point, derived from the point (Beijing, Chaoyang, "望京街 LAT,LNG"). Use it with
 * {@code @Config(shadows = ShadowGeocoding.class)}.
 */
@Implements(Geocoder.class)
public class ShadowGeocoding {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.CHINA);
        String street = String.format(Locale.US, "望京街 %.3f,%.3f", latitude, longitude);
        address.setAddressLine(0, "北京市朝阳区" + street);
        address.setCountryName("中国");
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setSubLocality("朝阳区");
        address.setThoroughfare(street);
        address.setFeatureName(street);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }
}
