/*
 * Runs the screen where the user picks a location and reports the choice to the app as a local
 * broadcast. Once location and phone-state permissions are granted, initFromIntent reads mode and
 * radius, takes the model singleton and starts a one-shot location fix. It then wires map-center
 * tracking for mode 0 or the nearby-place list for every other mode. The fix, reverse-geocoded
 * addresses and nearby searches feed the model, and the view delegate is refreshed from it.
 * Sending broadcasts the chosen item; leaving any other way broadcasts a cancel from onDestroy,
 * which also resets the model and the POI searcher.
 */
package com.telnevio.rainbow.lbs.select.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.LocationProvider;
import android.support.v7.LocationUtils;
import android.support.v7.PoiSearcher;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import android.support.v7.widget.RecyclerView;
import android.support.v7.LocationCallback;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.lbs.select.model.LocationItem;
import com.telnevio.rainbow.lbs.select.model.LocationSelectModel;
import com.telnevio.rainbow.lbs.select.model.LocationSelectModelImpl;
import com.telnevio.rainbow.lbs.select.view.SelectLocationDelegate;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

public class SelectLocationActivity extends BaseSwipeActivity<SelectLocationDelegate> {

    private LocationSelectModel model;
    /**
     * Set just before a successful send so that onDestroy does not follow the result with a
     * cancel.
     */
    private boolean resultSent = false;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SelectLocationActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is in place while the base class sets
        // itself up.
        setEnableSwipe(false);
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        requestPermissions();
    }

    private void requestPermissions() {
        // Both permissions must be granted for initFromIntent to run. A refusal or an error in the
        // request shows a toast and closes the screen, which then broadcasts a cancel from
        // onDestroy.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1() {

                    @Override
                    public void call(Object o) {
                        Boolean granted = (Boolean) o;
                        if (granted) {
                            initFromIntent();
                        } else {
                            ToastUtil.showToast(SelectLocationActivity.this, R.string.lbs_permission_not_required);
                            SelectLocationActivity.this.finish();
                        }
                    }
                }, new Action1() {

                    @Override
                    public void call(Object o) {
                        ToastUtil.showToast(SelectLocationActivity.this, R.string.lbs_permission_grant_fail);
                        SelectLocationActivity.this.finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewDelegate.destroyMap();
        // the model only exists once the permissions were granted
        if (model != null) {
            model.release();
        }
        PoiSearcher.resetInstance();
        if (!resultSent) {
            sendCancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewDelegate.resumeMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewDelegate.pauseMap();
    }

    @Override
    protected Class<SelectLocationDelegate> getDelegateClass() {
        return SelectLocationDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setCloseListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewDelegate.setSendListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendResult();
            }
        });
    }

    private void initFromIntent() {
        model = LocationSelectModelImpl.getInstance(this);

        Intent intent = getIntent();
        // Mode defaults to 2, the list mode, and the radius to 300 when the caller passes no
        // value.
        int type = intent.getIntExtra("type", 2);
        viewDelegate.setMode(type);
        model.setType(type);

        int radius = intent.getIntExtra("radius", 300);
        model.setRadius(radius);

        // latlng is a JSON-encoded LatLng. If parsing fails, the error is printed, the map stays
        // put and the location fix below still runs.
        if (intent.hasExtra("latlng")) {
            try {
                Gson gson = new Gson();
                LatLng initLatLng = gson.fromJson(
                        intent.getStringExtra("latlng"), LatLng.class);
                viewDelegate.moveMapTo(initLatLng, 18.0F);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        locateCurrent();

        // Only mode 0 tracks the map center; mode 1, mode 2 and any unknown value all get the list
        // setup.
        switch (type) {
            case 0:
                bindMapListener();
                break;
            case 2:
            default:
                initListMode();
                break;
        }
    }

    private void bindMapListener() {
        viewDelegate.setMapStatusListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The first finished map move after binding only sets the flag. Each later one
                // clears the shown address and the center item, then reverse-geocodes the new
                // center, so sending is refused until that address arrives.
                if (model.isMapMoved()) {
                    viewDelegate.showAddress("");
                    model.setCenterItem(null);

                    LatLng latLng = new LatLng(mapStatus.target.latitude,
                            mapStatus.target.longitude);
                    geocodeCenter(latLng);
                } else {
                    model.setMapMoved(true);
                }
            }
        });
    }

    private void initListMode() {
        LocationAdapter listAdapter = new LocationAdapter(new LocationAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Marks the tapped entry in the model's list, then hands the same list back so
                // every row redraws with the new flag.
                model.selectItem(position);
                viewDelegate.setItems(model.getItems());
            }
        });
        listAdapter.enableLoadMore();
        viewDelegate.setPresenter(listAdapter);

        viewDelegate.addPoiScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is idle. More places are requested only when scrolling has stopped, the
                // list cannot move further down and the delegate reports a selection.
                if( newState == 0 ) {
                    if (!recyclerView.canScrollVertically(1)) {
                        if (viewDelegate.hasSelection()) {
                            loadMoreItems();
                        }
                    }
                }
            }
        });

        // If no fix has arrived yet, the first nearby search starts from locateCurrent's success
        // handler instead.
        if (model.getCurrentItem() != null) {
            loadNearbyItems();
        }
    }

    private void geocodeCenter(final LatLng latLng) {
        // The model's listener sets its own center item before calling this callback. The item
        // built here, named after the full address and holding the requested coordinates rather
        // than the geocoder's, is the one that remains.
        model.requestAddress(latLng, new AddressCallback() {

            @Override
            public void onAddress(String address) {
                LBSLocation location = LocationUtils.parseLocation(address);
                LocationItem item = new LocationItem();
                item.setLatitude(latLng.latitude);
                item.setLongitude(latLng.longitude);
                item.setAddress(address);
                item.setName(address);
                item.setProvince(location.getProvince());
                item.setCity(location.getCity());
                item.setAdr(location.getAdr());

                model.setCenterItem(item);
                if (model.getType() == 0) {
                    viewDelegate.showAddress(item.getAddress());
                }
            }
        });
    }

    private void locateCurrent() {
        // Coordinates are requested as bd09ll, which addLocation stores unconverted because it
        // converts only gcj02.
        LocationProvider.getInstance(this).requestLocationOnce(
                "bd09ll",
                new LocationCallback() {

                    @Override
                    public void onSuccess(LBSLocation location) {
                        LocationItem item = new LocationItem();
                        item.setName(location.getName());
                        item.setAddress(location.getFullAddress());
                        item.setProvince(location.getProvince());
                        item.setCity(location.getCity());
                        item.setAdr(location.getAdr());
                        item.setLatitude(location.getLatitude());
                        item.setLongitude(location.getLongitude());
                        item.setScale(location.getScale());

                        // Only the first fix becomes the current item; in mode 2 it also starts
                        // the nearby search and moves the map.
                        if (model.getCurrentItem() == null) {
                            applyLocation("bd09ll", item);

                            if (model.getType() == 2) {
                                loadNearbyItems();
                                viewDelegate.moveToLocation(item, 18.0F);
                            }
                        }

                        // applyLocation sets the center whenever it runs through, so this branch
                        // matters only when a current item already existed or that call failed
                        // before setting the center.
                        if (model.getCenterItem() == null) {
                            if (model.getType() == 0) {
                                model.setCenterItem(item);
                                viewDelegate.moveMapTo(item.getLatLng(), 18.0F);
                            }
                        }

                        // Mode 1 always takes the fix as center and shows its address, whatever
                        // was set before.
                        if (model.getType() == 1) {
                            model.setCenterItem(item);
                            viewDelegate.moveToLocation(item, 18.0F);
                            viewDelegate.showAddress(item.getAddress());
                        }

                        // The position marker is updated on every successful fix, whatever the
                        // mode.
                        viewDelegate.updateMyLocation(location);
                    }

                    @Override
                    public void onFail(String message) {
                        Log.d("lbs", message);
                    }
                });
    }

    private void applyLocation(String coordType, LocationItem item) {
        // Exceptions from any step are printed and swallowed, so one failure leaves later steps,
        // such as the map move or list refresh, undone.
        try {
            if (model.getCurrentItem() == null) {
                model.addLocation(coordType, item);
            }

            model.setCenterItem(item);
            viewDelegate.moveMapTo(item.getLatLng(), 18.0F);
            if (model.getType() == 2) {
                viewDelegate.setItems(model.getItems());
            } else {
                viewDelegate.showAddress(item.getAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMoreItems() {
        viewDelegate.startLocating();
        model.startSearch(new SearchCallback() {

            @Override
            public void onResult(ArrayList<LocationItem> items) {
                // A null list makes the delegate offer a retry and stop its loading indicator.
                // Otherwise results are appended to the model list, so repeated loads accumulate.
                if (items == null) {
                    viewDelegate.retryLoad();
                    viewDelegate.stopLocating();
                } else {
                    model.addItems(items);
                    viewDelegate.setItems(model.getItems());
                }
            }

            @Override
            public void onError(String message) {
                viewDelegate.stopLocating();
                viewDelegate.toast(message);
            }
        });
    }

    private void loadNearbyItems() {
        viewDelegate.startLocating();
        model.startSearch(new SearchCallback() {

            @Override
            public void onResult(ArrayList<LocationItem> items) {
                if (items == null) {
                    viewDelegate.retryLoad();
                    viewDelegate.stopLocating();
                } else {
                    model.addItems(items);
                    viewDelegate.setItems(model.getItems());
                    // Keeps searching until the model's list holds at least five entries, counting
                    // the current item, or until a search fails or yields null. For example, the
                    // current item plus two places gives three, so another search starts.
                    if (model.getItems().size() < 5) {
                        loadNearbyItems();
                    }
                }
            }

            @Override
            public void onError(String message) {
                viewDelegate.stopLocating();
                viewDelegate.toast(message);
            }
        });
    }

    private void sendResult() {
        LocationItem item;
        // Mode 2 sends the highlighted list entry and every other mode sends the center item. With
        // no such item, the user gets a toast and the screen stays open.
        if (model.getType() == 2) {
            item = model.getSelectedItem();
        } else {
            item = model.getCenterItem();
        }

        if (item != null) {
            resultSent = true;
            LBSLocation location = model.toLbsLocation(item);

            Intent intent = new Intent();
            intent.setAction("select_location_result");
            intent.putExtra("result", 0);
            // Result code 0 comes with a JSON-encoded LBSLocation; sendCancel uses code 1 and
            // sends no location.
            intent.putExtra("location", new Gson().toJson(location));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            finish();
        } else {
            viewDelegate.toast(R.string.lbs_select_not_ready);
        }
    }

    private void sendCancel() {
        Intent intent = new Intent();
        intent.setAction("select_location_result");
        intent.putExtra("result", 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public interface SearchCallback {

        void onResult(ArrayList<LocationItem> items);

        void onError(String message);
    }

    public interface AddressCallback {

        void onAddress(String address);
    }
}
