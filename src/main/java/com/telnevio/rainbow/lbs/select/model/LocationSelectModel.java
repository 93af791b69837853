/*
 * Declares the state and operations a location picker needs: a current device location, a
 * map-center choice, a list of nearby places with one selected entry, a pick mode and a search
 * radius. It also declares address and nearby-place lookups that answer later through callbacks
 * defined in SelectLocationActivity, and release to end the model's use.
 */
package com.telnevio.rainbow.lbs.select.model;

import com.baidu.mapapi.model.LatLng;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.lbs.select.presenter.SelectLocationActivity;

import java.util.ArrayList;

public interface LocationSelectModel {

    void addLocation(String coordType, LocationItem item);

    LocationItem getCurrentItem();

    void setRadius(int radius);

    void setType(int type);

    int getType();

    void setMapMoved(boolean mapMoved);

    boolean isMapMoved();

    void requestAddress(LatLng latlng, SelectLocationActivity.AddressCallback callback);

    void addItems(ArrayList<LocationItem> items);

    ArrayList<LocationItem> getItems();

    void selectItem(int position);

    void setCenterItem(LocationItem item);

    LocationItem getCenterItem();

    LocationItem getSelectedItem();

    void startSearch(SelectLocationActivity.SearchCallback callback);

    LBSLocation toLbsLocation(LocationItem item);

    void release();
}
