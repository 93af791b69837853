/*
 * Builds the location-picking screen: a map with a position marker, a list of points of interest
 * backed by a LocationAdapter, and a panel showing the chosen address. initViews must run first,
 * because every other method uses the views it looks up. setPresenter must run before
 * startLocating, stopLocating, retryLoad, hasSelection and setItems, since all of them call the
 * presenter. Marker moves go through updateMarker, which adds the marker overlay once, then only
 * repositions it and animates the map to the point. setMode picks which of the list, the address
 * panel and the fixed center marker are shown.
 */
package com.telnevio.rainbow.lbs.select.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.LocationUtils;
import android.support.v7.BaseView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.telnevio.rainbow.common.model.LBSLocation;
import android.support.v7.widget.DividerItemDecoration;
import com.telnevio.rainbow.common.ui.Itemdecoration.LinearLayoutManagerWithSmoothScroller;
import com.telnevio.rainbow.lbs.select.model.LocationItem;
import com.telnevio.rainbow.lbs.select.presenter.LocationAdapter;
import com.telnevio.rainbow.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SelectLocationDelegate extends BaseView {
    private MapView mapView;
    private BaiduMap baiduMap;
    private RecyclerView poiList;
    private ImageView closeButton;
    private TextView sendButton;
    private LocationAdapter presenter;

    private LinearLayout selectedContainer;
    private TextView selectedAddressView;
    private int screenWidth;

    /**
     * Created by the first updateMarker call and reused afterwards, so only one marker overlay is
     * ever added.
     */
    private Marker myLocationMarker = null;

    @Override
    public int getRootLayoutId() {
        return R.layout.lbs_activity_select_location;
    }

    @Override
    public void initViews() {
        mapView = (MapView) getView(R.id.map_view_select_location);
        // 隐藏缩放按钮
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();

        // 展示我的位置图层
        baiduMap.setMyLocationEnabled(true);

        poiList = (RecyclerView) getView(R.id.recycler_view_poi_list);
        poiList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext()));
        poiList.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        closeButton = (ImageView) getView(R.id.btn_close);
        sendButton = (TextView) getView(R.id.btn_send);
        selectedContainer = (LinearLayout) getView(R.id.lbs_selected_location_container);
        selectedAddressView = (TextView) getView(R.id.lbs_selected_position_addr);
        // The context must be an Activity for the cast below; the width in pixels is kept to size
        // the marker icons in updateMarker and decodeMarker.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public int getNavigationIcon() {
        return 0;
    }

    /**
     * These three lifecycle forwards tolerate being called before initViews, while mapView is
     * still null.
     */
    public void pauseMap() {
        if (mapView != null) mapView.onPause();
    }

    public void resumeMap() {
        if (mapView != null) mapView.onResume();
    }

    public void destroyMap() {
        if (mapView != null) mapView.onDestroy();
        // Cleared so that updateMarker and updateMyLocation, which check for null, stop touching
        // the map after it is destroyed.
        baiduMap = null;
    }

    public void addPoiScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        poiList.addOnScrollListener(onScrollListener);
    }

    public void startLocating() {
        presenter.showLoading();
    }

    public void stopLocating() {
        presenter.hideFooter();
    }

    public void retryLoad() {
        presenter.showNoResult();
    }

    public boolean hasSelection() {
        return presenter.hasResult();
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setSendListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    /**
     * Mode 0 shows the fixed marker with the address panel, 1 shows the address panel alone and 2
     * shows the list; any other value falls back to the list layout.
     */
    public void setMode(int mode) {
        // 切换模式：选点模式、地图模式、结果展示模式
        switch (mode) {
            case 0:
                showMarkerMode();
                break;
            case 1:
                showSelectedMode();
                break;
            case 2:
                showListMode();
                break;
            default:
                showListMode();
                break;
        }
    }

    public void setPresenter(LocationAdapter presenter) {
        this.presenter = presenter;
        // The same object serves as the presenter and as the RecyclerView's adapter, so setItems
        // and the footer calls reach the list through it.
        poiList.setAdapter(presenter);
    }

    public void setMapStatusListener(BaiduMap.OnMapStatusChangeListener l) {
        baiduMap.setOnMapStatusChangeListener(l);
    }

    public void moveMapTo(LatLng latLng, float zoom) {
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
        baiduMap.animateMapStatus(update);
    }

    public void showAddress(String msg) {
        setAddressText(msg);
    }

    public void moveToLocation(LocationItem locationItem, float mapZoom) {
        updateMarker(locationItem.getLatLng(), mapZoom);
    }

    /**
     * Fills the list first, then moves the marker to the first selected item at the current zoom;
     * if no item is selected, the map stays where it is.
     */
    public void setItems(ArrayList<LocationItem> items) {
        presenter.setItems(items);
        moveToSelected(items);
    }

    /**
     * Pushes the device position to the my-location layer enabled in initViews, using the
     * location's scale as accuracy and a fixed direction; after destroyMap the data is built but
     * dropped.
     */
    public void updateMyLocation(LBSLocation location) {
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getScale())
                .direction(100.0F).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 设置定位数据
        if (baiduMap != null) baiduMap.setMyLocationData(locData);
    }

    /**
     * Only the first selected item counts, because the loop stops at it.
     */
    private void moveToSelected(ArrayList<LocationItem> items) {
        for (LocationItem item : items) {
            if (item.isSelected()) {
                updateMarker(item.getLatLng(), -1);
                break;
            }
        }
    }

    private void updateMarker(LatLng latLng, float mapZoom) {
        // After destroyMap this returns without adding or moving anything.
        if (baiduMap == null) return;
        if (myLocationMarker != null) {
            myLocationMarker.setPosition(latLng);
        } else {
            // screenWidth and 0.085 size the icon relative to the screen, the same ratio
            // decodeMarker uses for the fixed center marker.
            BitmapDescriptor ic = LocationUtils.createScaledMarkerIcon(getContext(), screenWidth, 0.085,
                    R.drawable.bdmap_marker_my_location);
            MarkerOptions option = new MarkerOptions().position(latLng).icon(ic).zIndex(9);
            myLocationMarker = (Marker) baiduMap.addOverlay(option);
        }

        // A non-positive zoom means keep the map's current zoom: moveToLocation(item, 17) zooms to
        // 17, while moveToSelected passes -1 to recenter at whatever zoom the map already has.
        if (mapZoom > 0) {
            moveMapTo(latLng, mapZoom);
        } else {
            moveMapTo(latLng, baiduMap.getMapStatus().zoom);
        }
    }

    private void setAddressText(String address) {
        selectedAddressView.setText(address);
    }

    private void showMarkerMode() {
        // 选点模式
        poiList.setVisibility(View.GONE);
        // Looked up again on each mode switch rather than kept in a field.
        ImageView selectMarker = (ImageView)getView(R.id.lbs_select_marker);
        selectMarker.setImageBitmap(decodeMarker(R.drawable.bdmap_marker_my_location));
        selectMarker.setVisibility(View.VISIBLE);
        selectedContainer.setVisibility(View.VISIBLE);
    }

    private void showSelectedMode() {
        // 地图模式
        poiList.setVisibility(View.GONE);
        selectedContainer.setVisibility(View.VISIBLE);
        ImageView selectMarker = (ImageView)getView(R.id.lbs_select_marker);
        selectMarker.setVisibility(View.GONE);
    }

    private void showListMode() {
        // 展示PoiList的模式
        poiList.setVisibility(View.VISIBLE);
        selectedContainer.setVisibility(View.GONE);
        ImageView selectMarker = (ImageView)getView(R.id.lbs_select_marker);
        selectMarker.setVisibility(View.GONE);
    }

    /**
     * Scales the decoded image to 8.5% of the screen width and keeps its aspect ratio: for a 1080
     * px screen and a 60x80 image, the width is (int) 91.8 = 91 and the height is
     * (int)(1080*0.085*80/60) = (int) 122.4 = 122.
     */
    private Bitmap decodeMarker(int id) {
        InputStream in = getContext().getResources().openRawResource(id);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            // The stream is closed even when decoding throws; an error while closing is ignored so
            // it does not hide the decoded bitmap or the original exception.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return Bitmap.createScaledBitmap(bitmap, (int) (screenWidth * 0.085),
                (int) (screenWidth * 0.085 * bitmap.getHeight() / bitmap.getWidth()), true);
    }
}
