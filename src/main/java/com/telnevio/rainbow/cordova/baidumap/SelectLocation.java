/*
 * Shows a Baidu map screen where the user picks a location and sends its latitude, longitude,
 * address and accuracy back through BaiduMapPlugin. onCreate reads a JSON "data" extra that may
 * give a starting point and an auto-select mode, then init wires the geocoder, the location client
 * and the UI listeners. A location fix fills the address directly when it has one, and otherwise
 * falls back to a reverse-geocode. When the user drags the map, auto-location stops and the new
 * map center is reverse-geocoded. Both paths write the shared selectedLocation object and set
 * isSendable, and the send button checks isSendable before returning the result and finishing.
 */
package com.telnevio.rainbow.cordova.baidumap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telnevio.rainbow.cordova.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose result goes out through BaiduMapPlugin.sendLocationResult rather than setResult;
 * the close button just finishes without sending anything.
 */
public class SelectLocation extends Activity {
    private static final String TAG = "BaseMap";

    // 百度地图及定位
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    public LocationClient mLocClient;
    private MyLocationListener myListener = new MyLocationListener();

    /**
     * Shown and saved as the address when a reverse-geocode returns a null or empty address.
     */
    private static final String UNKNOWN_ADDRESS = "未知位置";

    // 地址信息搜索
    private GeoCoder mSearch;

    private Context context;
    private int deviceWidth;
    private Button sendButton;
    /**
     * Filled field by field by saveSelectedLocation; later fixes or geocode results overwrite the
     * same keys rather than adding new ones.
     */
    private JSONObject selectedLocation = new JSONObject();
    /**
     * True until the first onMapStatusChangeFinish, so the first map movement after start does not
     * replace the selected location.
     */
    private boolean isMapInit = true;
    /**
     * Makes only the first valid fix center the map, at zoom 18; later fixes update the blue dot
     * without moving the view.
     */
    private boolean isMapCenterInit = false;
    /**
     * False while an address is pending, for example right after a drag clears the address text;
     * the send button shows a toast instead of sending while it is false.
     */
    private boolean isSendable = false;

    // 根据字符串决定是否自动选定
    private boolean isAutoSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdmap_select_location_activity);

        context = this;

        // 初始化地图
        mMapView = (MapView) findViewById(R.id.bdmap_view_select_location);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 由参数获取传来的选择坐标
        String data = getIntent().getStringExtra("data");
        // A missing or malformed field throws JSONException, which is only printed; any step after
        // the failing one is skipped, so a missing "inputType" leaves isAutoSelect false.
        try {
            JSONObject args = new JSONObject(data);
            // Both coordinates must be present; the map then animates to them at zoom 12 before
            // any location fix arrives.
            if ((!args.isNull("latitude")) && (!args.isNull("longitude"))) {
                LatLng cenpt = new LatLng(args.getDouble("latitude"), args.getDouble("longitude"));
                MapStatusUpdate st = MapStatusUpdateFactory.newLatLngZoom(cenpt, 12);
                mBaiduMap.animateMapStatus(st);
            }

            // 获取自动选择的变量
            String inputType = args.getString("inputType");
            if (!isNullOrEmpty(inputType)) {
                if (inputType.equals("location_auto_select")) {
                    isAutoSelect = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Must run after isAutoSelect is parsed, because init uses it to decide whether the center
        // marker image is shown.
        init();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // mLocClient and mSearch are created in init, so these calls assume onCreate reached init.
        mMapView.onDestroy();
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private void initLocationListener() {
        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        // Asks for a fix every 1000 ms; the client keeps reporting until stop() is called after an
        // address is found or after the user drags the map.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void initGeoCoderListener() {
        OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Failed lookups are only logged, so the address text stays empty and isSendable
                // stays false until another lookup succeeds.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Log.d("ReverseGeoCodeResult", "ReverseGeoCodeResult is null");
                } else {
                    double latitude = result.getLocation().latitude;
                    double longitude = result.getLocation().longitude;

                    // 地理位置定位
                    String addr = result.getAddress();
                    if ((addr == null) || (addr.length() == 0)) {
                        addr = UNKNOWN_ADDRESS;
                    }

                    TextView myAddress = (TextView) findViewById(R.id.bdmap_selected_position_addr);
                    myAddress.setText(addr);

                    // 定位信息已拿到，发送按钮可以点击并保存定位信息
                    isSendable = true;
                    // Accuracy is saved as 0 because a reverse-geocoded point has no location
                    // radius.
                    saveSelectedLocation(latitude, longitude, addr, 0);
                }
            }

            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Log.d("GeoCodeResult", "GeoCodeResult is null");
                }
            }
        };
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(GeoListener);
    }

    /**
     * Decodes a raw resource and scales it to 8.5% of the screen width while keeping its aspect
     * ratio. For a 1080 px wide screen and a 100×150 image this gives 91×137: 91.8 is truncated to
     * 91, and 91.8 × 150 / 100 = 137.7 is truncated to 137.
     */
    private Bitmap resourceToBitmap(int icon) {
        InputStream is = getResources().openRawResource(icon);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.d(TAG, e.toString());
            }
        }
        int width = (int) (deviceWidth * 0.085);
        // Depends on deviceWidth being set in init before this is called.
        int height = (int) (deviceWidth * 0.085 * bmp.getHeight() / bmp.getWidth());
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    private void initListeners() {
        // 地图位置更新监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // In auto-select mode a drag never changes the selection, so only the device
                // location is used; the first call also clears isMapInit in that mode.
                if (isMapInit || isAutoSelect) {
                    isMapInit = false;
                } else {
                    // 停掉自动定位
                    mLocClient.stop();

                    // 根据拖动后的地图中心更新选定位置
                    LatLng latLng = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                    // Clearing the text and isSendable before the lookup stops a stale address
                    // from being sent while the new one is pending.
                    TextView myAddress = (TextView) findViewById(R.id.bdmap_selected_position_addr);
                    myAddress.setText("");
                    isSendable = false;
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                }
            }
        });

        // 关闭按钮监听
        LinearLayout closeButton = (LinearLayout)findViewById(R.id.bdmap_select_location_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 发送按钮监听
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedLocation is created at field initialization and is not reassigned here,
                // so in practice only the isSendable check decides between sending and the
                // "getting location" toast.
                if (selectedLocation != null) {
                    if (isSendable) {
                        BaiduMapPlugin.sendLocationResult(true, selectedLocation);
                        finish();
                    } else {
                        Toast.makeText(SelectLocation.this, R.string.bdmap_getting_location, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(SelectLocation.this, R.string.bdmap_location_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * JSON errors are only logged; any keys written before the failure keep their new values.
     */
    private void saveSelectedLocation(double latitude, double longitude, String addr, float accuracy) {
        try {
            selectedLocation.put("latitude", latitude);
            selectedLocation.put("longitude", longitude);
            selectedLocation.put("addr", addr);
            selectedLocation.put("accuracy", accuracy);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
    }

    private void init() {
        // 得到屏幕宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Stored for resourceToBitmap, so it must be set before the marker bitmap is built below.
        deviceWidth = display.getWidth();

        sendButton = (Button) findViewById(R.id.bdmap_send_position_button);

        // 选择点图标
        ImageView selectMarker = (ImageView) findViewById(R.id.bdmap_select_marker);
        // In auto-select mode the fixed center marker is hidden, and a map overlay placed at the
        // fix position is drawn instead.
        if (isAutoSelect) {
            selectMarker.setVisibility(View.GONE);
        } else {
            selectMarker.setImageBitmap(resourceToBitmap(R.drawable.bdmap_marker_my_location));
        }

        // The geocoder must exist before the location client starts, because the first fix without
        // an address calls mSearch.reverseGeoCode.
        initGeoCoderListener();
        initLocationListener();
        initListeners();
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Guards against a fix arriving before mMapView has been assigned.
            if (mMapView == null) {
                return;
            }

            // Location failed
            if (location == null || location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                // Treats a null location, or a latitude or longitude equal to Double.MIN_VALUE, as
                // a failed fix and asks for another one instead of updating the map.
                mLocClient.requestLocation();
                return;
            }

            // location received
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float accuracy = location.getRadius();
            String addr = location.getAddrStr();

            LatLng latLng = new LatLng(latitude, longitude);

            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                    .latitude(latitude).longitude(longitude).build();
            mBaiduMap.setMyLocationData(locData);
            if (!isMapCenterInit) {
                isMapCenterInit = true;
                MapStatusUpdate st = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
                mBaiduMap.animateMapStatus(st);
            }

            // 自动选择地址
            if (!isNullOrEmpty(addr)) {
                // A marker overlay is added on each fix that has an address, but the client is
                // stopped right after, so normally only one is added.
                if (isAutoSelect) {
                    BitmapDescriptor mMarker = BitmapDescriptorFactory.fromBitmap(resourceToBitmap(R.drawable.bdmap_marker_my_location));
                    OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(mMarker).zIndex(9);
                    mBaiduMap.addOverlay(overlayOptions);
                }

                // 保存选择地址信息
                saveSelectedLocation(latitude, longitude, addr, accuracy);
                // Stopping the client after the first fix with an address keeps later fixes from
                // overwriting a selection the user may already have made.
                TextView myAddress = (TextView) findViewById(R.id.bdmap_selected_position_addr);
                myAddress.setText(addr);

                // 定位信息已拿到，发送按钮可以点击
                isSendable = true;

                // 停止定位
                mLocClient.stop();
            } else {
                // With no address in the fix, the client keeps running and the reverse-geocode
                // callback fills in the address and sets isSendable.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }
        }
    }

    /**
     * Returns true for null and for an empty CharSequence, Collection or Map. An array counts as
     * empty when it has no elements or when every element is itself empty by these same rules, so
     * {null, ""} is empty. Any other type, such as an Integer, counts as not empty, so {null, 0}
     * is not empty.
     */
    private boolean isNullOrEmpty(Object obj) {
        if (obj == null) {
            return true;
        } else {
            if (obj instanceof CharSequence) {
                return ((CharSequence) obj).length() == 0;
            } else if (obj instanceof Collection<?>) {
                return ((Collection<?>) obj).isEmpty();
            } else if (obj instanceof Map<?, ?>) {
                return ((Map<?, ?>) obj).isEmpty();
            } else if (obj instanceof Object[]) {
                Object[] object = (Object[]) obj;
                if (object.length == 0) {
                    return true;
                }
                // Stops at the first element that is not empty, since one such element is enough
                // to make the whole array count as not empty.
                boolean empty = true;
                for (int i = 0; i < object.length; i++) {
                    if (!isNullOrEmpty(object[i])) {
                        empty = false;
                        break;
                    }
                }
                return empty;
            }
            // Covers every other type, which is never treated as empty.
            return false;
        }
    }
}
