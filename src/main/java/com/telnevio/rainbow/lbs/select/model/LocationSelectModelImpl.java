/*
 * Holds the state of one location-picking session in a process-wide singleton and runs the
 * map-service lookups behind it. A located point enters through addLocation and becomes the
 * current item and a list entry. Nearby searches start from that current item with the stored
 * radius. Reverse geocoding goes through one GeoCoder whose shared listener acts on the mode
 * field, either setting the center item or turning POIs into list items. Callbacks are kept in
 * fields, so each new request replaces the earlier listener of its kind until release discards the
 * singleton.
 */
package com.telnevio.rainbow.lbs.select.model;

import android.content.Context;
import android.support.v7.LocationUtils;
import android.support.v7.PoiSearcher;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.lbs.select.presenter.SelectLocationActivity;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectModelImpl implements LocationSelectModel {
    /**
     * Shared by every getInstance caller until release clears it; only the Context passed on the
     * first call is kept.
     */
    private static LocationSelectModelImpl instance;

    private Context context;
    private LocationItem currentItem = null;
    private LocationItem centerItem;
    // 0: pick the map center, 2: pick from the nearby POI list
    private int type;
    private int selectedIndex = 0;
    private int radius;
    private ArrayList<LocationItem> items = new ArrayList<>();
    private boolean mapMoved = false;
    private SelectLocationActivity.SearchCallback searchCallback;
    private SelectLocationActivity.AddressCallback addressCallback;

    private GeoCoder geoCoder;
    /**
     * Registered once in the constructor. Every reverse-geocode result is dispatched by the value
     * of type when the result arrives, not when the request was sent.
     */
    private OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null result, an error code or a missing POI list ends handling silently, so no
            // callback hears anything.
            if (result == null) {
                return;
            }
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            if (result.getPoiList() == null) {
                return;
            }
            // The item takes the result's own coordinates, and the center is replaced before the
            // address callback runs. A callback that sets its own center item therefore wins.
            if (type == 0) {
                String address = result.getAddress();
                LBSLocation location = LocationUtils.parseLocation(address);

                LocationItem item = new LocationItem();
                item.setLongitude(result.getLocation().longitude);
                item.setLatitude(result.getLocation().latitude);
                item.setName(location.getName());
                item.setAddress(address);
                item.setProvince(location.getProvince());
                item.setCity(location.getCity());
                item.setAdr(location.getAdr());
                setCenterItem(item);

                notifyAddress(address);
            }
            // Mode 2 sends the POIs to the stored search callback; any other mode ignores them.
            if (type == 2) {
                handlePoiResults(result.getPoiList());
            }
        }
    };

    private LocationSelectModelImpl(Context context) {
        this.context = context;
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
    }

    public static LocationSelectModelImpl getInstance(Context context) {
        if (instance == null) {
            instance = new LocationSelectModelImpl(context);
        }
        return instance;
    }

    @Override
    public void addLocation(String coordType, LocationItem item) {
        // Only gcj02 input goes through convertCoordinate; any other coordinate type is stored as given.
        if ("gcj02".equals(coordType)) {
            LatLng latLng = LocationUtils.convertCoordinate(item.getLatLng());
            item.setLongitude(latLng.longitude);
            item.setLatitude(latLng.latitude);
        }

        addItem(item);
    }

    @Override
    public LocationItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setMapMoved(boolean mapMoved) {
        this.mapMoved = mapMoved;
    }

    @Override
    public boolean isMapMoved() {
        return mapMoved;
    }

    @Override
    public void requestAddress(LatLng latlng, SelectLocationActivity.AddressCallback callback) {
        // Replaces any earlier address callback; the answer comes later through geoListener and
        // only in mode 0.
        this.addressCallback = callback;
        reverseGeocode(latlng);
    }

    @Override
    public void addItems(ArrayList<LocationItem> items) {
        // Appends without a duplicate check, so a place returned by two searches appears twice.
        this.items.addAll(items);
    }

    @Override
    public ArrayList<LocationItem> getItems() {
        // Returns the live list, not a copy, so holders see later appends and selection changes.
        return items;
    }

    @Override
    public void selectItem(int position) {
        // Marks only the entry at position and clears all others; a position at or past the end
        // leaves every flag false. For example, selecting 1 in a three-entry list marks just the
        // second entry.
        this.selectedIndex = position;
        for (int i = 0; i < items.size(); i++) {
            LocationItem item = items.get(i);
            if (i == selectedIndex) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            items.set(i, item);
        }
    }

    @Override
    public void setCenterItem(LocationItem item) {
        this.centerItem = item;
    }

    @Override
    public LocationItem getCenterItem() {
        return centerItem;
    }

    @Override
    public LocationItem getSelectedItem() {
        // Null when the index is at or past the list length, as with the empty list before any
        // item is added.
        return selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    @Override
    public void startSearch(SelectLocationActivity.SearchCallback callback) {
        // The stored callback also receives mode-2 POI lists from reverse geocoding, so the most
        // recent caller gets both kinds of result.
        this.searchCallback = callback;
        searchNearby();
    }

    @Override
    public LBSLocation toLbsLocation(LocationItem item) {
        // The item's full address and selection flag are not carried into the LBSLocation.
        LBSLocation location = new LBSLocation();
        location.setName(item.getName());
        location.setLongitude(item.getLongitude());
        location.setLatitude(item.getLatitude());
        location.setProvince(item.getProvince());
        location.setCity(item.getCity());
        location.setAdr(item.getAdr());
        location.setScale(item.getScale());
        return location;
    }

    @Override
    public void release() {
        // Destroys the geocoder and clears the static reference. The next getInstance builds a
        // fresh object with an empty list.
        geoCoder.destroy();
        instance = null;
    }

    private void addItem(LocationItem item) {
        currentItem = item;
        items.add(item);
        // Index 0 is selected again, which is the list's first entry and not necessarily the item
        // just added.
        if (type == 2) {
            selectItem(0);
        }
        if (type == 0) {
            centerItem = item;
        }
    }

    private void reverseGeocode(LatLng latlng) {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
    }

    private void searchNearby() {
        LocationItem currentItem = getCurrentItem();
        // Without a current item nothing is searched and the callback is never called.
        if (currentItem != null) {
            PoiSearcher.getInstance(context).searchNearby(
                    currentItem.getLatLng(),
                    radius,
                    currentItem.getProvince(),
                    currentItem.getCity(),
                    new PoiSearcher.PoiCallback() {

                        @Override
                        public void onResult(ArrayList<LocationItem> items) {
                            if (searchCallback != null) {
                                searchCallback.onResult(items);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            if (searchCallback != null) {
                                searchCallback.onError(message);
                            }
                        }
                    }
            );
        }
    }

    private void notifyAddress(String address) {
        if (addressCallback != null) {
            addressCallback.onAddress(address);
        }
    }

    private void handlePoiResults(List<PoiInfo> result) {
        ArrayList<LocationItem> items = new ArrayList<>();
        // Province always comes from the current item, which must exist here. City comes from the
        // POI and falls back to the current item's city only when the POI's is empty.
        for (PoiInfo info : result) {
            LocationItem item = new LocationItem();
            item.setName(info.name);
            item.setAddress(info.address);
            item.setProvince(getCurrentItem().getProvince());
            item.setAdr(info.address);
            item.setLongitude(info.location.longitude);
            item.setLatitude(info.location.latitude);
            if (TextUtils.isEmpty(info.city)) {
                item.setCity(getCurrentItem().getCity());
            } else {
                item.setCity(info.city);
            }
            items.add(item);
        }

        if (searchCallback != null) {
            searchCallback.onResult(items);
        }
    }
}
