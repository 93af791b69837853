/*
 * Shows a Baidu map with numbered markers built from a JSON string passed in the intent. Tapping a
 * marker highlights it and fills an info panel with its name, address and phone, and the detail
 * button opens a dialog for the focused marker. onCreate parses the "data" extra and centers the
 * map, then init creates the markers, the click and button listeners and a location client.
 * focusMarkerId is shared state that indexes three lists filled together: locationMarkers,
 * marker_icons and marker_icons_focus. Icons are decoded from raw resources, sized from the screen
 * width and recycled in onDestroy, while MyLocationListener stores the device position that the
 * detail dialog receives.
 */
package com.telnevio.rainbow.cordova.baidumap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.telnevio.rainbow.cordova.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowLocations extends Activity {

    private static final String TAG = "ShowLocations";

    /**
     * When markerType equals this value, initMarks gives every marker the unnumbered location
     * image for both its normal and focused icon.
     */
    private static final int MARKER_TYPE_MY_LOCATION = 1;

    /**
     * Read from element 1 of the intent data array; only compared against MARKER_TYPE_MY_LOCATION.
     */
    private int markerType;

    private LocationDetailDialog markerDetailDialog;

    private MyLocationListener myListener = new MyLocationListener();

    /**
     * initMarks appends to this list, marker_icons and marker_icons_focus in the same loop pass,
     * so one index names the same marker in all three.
     */
    private List<Marker> locationMarkers = new ArrayList<Marker>();

    /**
     * Starts at 0 as an int field, so before any marker is tapped the detail button already refers
     * to the first marker.
     */
    private int focusMarkerId;

    private TextView selectedMarkerName;
    private TextView selectedMarkerAddr;
    private TextView selectedMarkerTel;

    /**
     * Stays null until the first location fix arrives; the detail dialog is given whatever value
     * it holds at the time.
     */
    private LatLng currLocation = null;

    private RelativeLayout selected_marker_info;

    private List<Bitmap> marker_icons = new ArrayList<Bitmap>();

    private List<Bitmap> marker_icons_focus = new ArrayList<Bitmap>();

    /**
     * Screen width in pixels, from which every marker icon size is derived.
     */
    private int deviceWidth;

    MapView mMapView = null;
    BaiduMap mBaiduMap = null;
    LocationClient mLocClient;
    boolean isFirstLoc = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdmap_show_locations_activity);

        mMapView = (MapView) findViewById(R.id.bdmap_show_locations_view);
        mBaiduMap = mMapView.getMap();

        mMapView.showZoomControls(false);

        /*
         * 获取传递过来的数据: (1) 标注的类型：定位标注、搜索标注 (2) 标注点的数据
         */

        String data = getIntent().getStringExtra("data");

        // Empty default, so init still runs with no markers if parsing fails before markers is
        // assigned.
        JSONArray markers = new JSONArray();

        try {
            JSONArray args = new JSONArray(data);

            // Expected shape is [[{latitude, longitude, name, addr, tel}, ...], type]. The type is
            // read first, so if index 1 is missing the marker list stays empty. If the list is
            // present but empty, getJSONObject(0) throws after markers is assigned, and init still
            // runs.
            this.markerType = args.getInt(1);
            markers = args.getJSONArray(0);

            // Display the first element in location array
            JSONObject mapCenter = markers.getJSONObject(0);
            // Later calls in initMarks re-center on each marker in turn at zoom 16, so this
            // zoom-18 view of the first marker is not the last request made.
            MapStatusUpdate st = MapStatusUpdateFactory.newLatLngZoom(
                    new LatLng(mapCenter.getDouble("latitude"), mapCenter
                            .getDouble("longitude")), 18f);
            mBaiduMap.animateMapStatus(st);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 获取屏幕分辨率
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        this.deviceWidth = display.getWidth();
        // Must run after deviceWidth is set, because the marker icons are scaled from it.
        init(markers);
    }

    protected void onDestroy() {
        // 回收 bitmap 资源
        for (int i = 0; i < marker_icons.size(); i++) {
            marker_icons.get(i).recycle();
            marker_icons_focus.get(i).recycle();
        }
        if (markerDetailDialog != null) {
            markerDetailDialog.dismiss();
        }
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        // Nulling the view makes MyLocationListener ignore location callbacks that arrive after
        // destruction.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private void init(JSONArray markers) {

        // The info-panel views are looked up after the listeners are registered; that is fine
        // because the listeners read them only when a click happens.
        initMarks(markers);
        initMarkClickListener();
        initButtonListener();
        initMyLocationMarker();

        // 初始化覆盖物信息
        selectedMarkerAddr = (TextView) findViewById(R.id.bdmap_selected_marker_addr);
        selectedMarkerName = (TextView) findViewById(R.id.bdmap_selected_marker_name);
        selectedMarkerTel = (TextView) findViewById(R.id.bdmap_selected_marker_tel);
        selected_marker_info = (RelativeLayout) findViewById(R.id.bdmap_selected_marker_info);
    }

    private void initMarkClickListener() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
                // Restores the normal icon of the previously focused marker before hiding the
                // panel. focusMarkerId itself is not reset, so the detail button still opens that
                // marker.
                if (focusMarkerId >= 0 && focusMarkerId < locationMarkers.size()) {
                    // 为原来选择的 marker 设置颜色
                    BitmapDescriptor mark = BitmapDescriptorFactory
                            .fromBitmap(marker_icons.get(focusMarkerId));
                    Marker marker = locationMarkers.get(focusMarkerId);
                    marker.setIcon(mark);
                }
                if (selected_marker_info.getVisibility() == View.VISIBLE) {
                    selected_marker_info.setVisibility(View.GONE);
                }
            }
            public boolean onMapPoiClick(MapPoi poi) {
                return true;
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                if (focusMarkerId >= 0) {
                    // 为原来选择的 marker 设置颜色
                    BitmapDescriptor mark = BitmapDescriptorFactory
                            .fromBitmap(marker_icons.get(focusMarkerId));
                    Marker mMark = locationMarkers.get(focusMarkerId);
                    mMark.setIcon(mark);
                }
                try {
                    // 初始化选择的标志
                    String info = (String) marker.getExtraInfo().get("info");
                    JSONObject details = new JSONObject(info);
                    // The id was written by initMarks as the marker's position in the marker lists.
                    // It indexes locationMarkers, marker_icons and marker_icons_focus, which are
                    // filled in the same order.
                    focusMarkerId = details.getInt("id");

                    // 为选择的 marker 设置颜色
                    BitmapDescriptor focusMark = BitmapDescriptorFactory
                            .fromBitmap(marker_icons_focus.get(focusMarkerId));
                    marker.setIcon(focusMark);
                    // 获取选择的 marker 信息
                    if (selected_marker_info.getVisibility() == View.GONE) {
                        selected_marker_info.setVisibility(View.VISIBLE);
                    }

                    // If "name", "addr" or "tel" is missing, getString throws and the remaining
                    // fields are skipped. The error is logged while the panel stays visible and
                    // the focused icon stays set.
                    selectedMarkerName.setText(details.getString("name"));
                    selectedMarkerAddr.setText(details.getString("addr"));
                    selectedMarkerTel.setText(details.getString("tel"));
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
                // Returning true reports the click as handled by this listener.
                return true;
            }
        });
    }

    /**
     * Builds a numbered icon: copy the resource, scale it to 7.5% of the screen width keeping its
     * aspect ratio, then draw num+1 in white. Example: deviceWidth 1080 gives width 81; a 100x120
     * source gives height (int)(81.0*120/100) = 97; text size 48.6.
     */
    private Bitmap drawMarker(int icon, int num) {
        /*
         * 复制基本图像，为其添加相应的编号
         */
        Bitmap src = decodeResource(icon);
        // Drawing through a Canvas needs a mutable bitmap, so the decoded image is copied as
        // ARGB_8888 and the decoded source is recycled.
        Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
        src.recycle();

        // bmp 图像显示的长和宽
        int width = (int) (this.deviceWidth * 0.075);
        int height = (int) (this.deviceWidth * 0.075 * bmp.getHeight() / bmp
                .getWidth());

        bmp = scaleBitmap(bmp, width, height);

        // 为缩放后的 bmp 添加信息
        Canvas canvas = new Canvas(bmp); // 得到画笔对象

        Paint paint = new Paint(); // 新建paint
        paint.setColor(Color.WHITE); // 设置为白笔
        paint.setTextSize((float) (width * 0.6)); // 设置字体大小

        // 设置文字居中显示
        paint.setTextAlign(Paint.Align.CENTER);

        // 文本竖向居中
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = (fontMetrics.bottom - fontMetrics.top);
        // Takes the vertically centered baseline and scales it by 0.8 to move the text upward. Say
        // height 97, fontHeight 57, bottom 13: (97 - 20 - 13) * 0.8 = 51.2.
        float textBaseY = (float) ((height - ((height - fontHeight) / 2f) - fontMetrics.bottom) * 0.8);

        // 1. rainbow 添加的marker 编号从 1 开始
        canvas.drawText((num + 1) + "", width / 2, textBaseY, paint);

        return bmp;
    }

    /**
     * Same steps as drawMarker, but the icon is 8.5% of the screen width and the text is bold. num
     * is incremented first, so the focused icon shows the same label as the normal one.
     */
    private Bitmap drawMarkerFocus(int icon, int num) {
        // 1. rainbow 添加的focus marker 编号从 1 开始
        num++;

        /*
         * 复制基本图像，为其添加相应的编号
         */
        Bitmap src = decodeResource(icon);
        Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
        src.recycle();

        // bmp 图像显示的长和宽

        // 2. rainbow 定义的 marker 略微大于普遍图像
        int width = (int) (this.deviceWidth * 0.085);
        int height = (int) (this.deviceWidth * 0.085 * bmp.getHeight() / bmp
                .getWidth());

        bmp = scaleBitmap(bmp, width, height);

        // 为缩放后的 bmp 添加信息
        Canvas canvas = new Canvas(bmp); // 得到画笔对象

        Paint paint = new Paint(); // 新建paint

        // 3. rainbow 定义的 marker 编号加粗显示
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.WHITE); // 设置为白笔
        paint.setTextSize((float) (width * 0.6)); // 设置字体大小

        // 设置文字居中显示
        paint.setTextAlign(Paint.Align.CENTER);

        // 文本竖向居中
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = (fontMetrics.bottom - fontMetrics.top);
        float textBaseY = (float) ((height - ((height - fontHeight) / 2f) - fontMetrics.bottom) * 0.8);

        // 1. rainbow 添加的marker 编号从 1 开始
        canvas.drawText(num + "", width / 2, textBaseY, paint);

        return bmp;
    }

    /**
     * Scales a resource to 8.5% of the screen width without copying it or drawing text. It is used
     * for the location-type markers.
     */
    private Bitmap resourceToBitmap(int icon) {
        Bitmap bmp = decodeResource(icon);

        // bmp 图像显示的长和宽
        int width = (int) (this.deviceWidth * 0.085);
        int height = (int) (this.deviceWidth * 0.085 * bmp.getHeight() / bmp
                .getWidth());

        bmp = scaleBitmap(bmp, width, height);

        return bmp;
    }

    private Bitmap decodeResource(int icon) {
        InputStream is = getResources().openRawResource(icon);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * createScaledBitmap can return the source itself when the size is unchanged; recycling it
     * then would destroy the result, hence the identity check.
     */
    private Bitmap scaleBitmap(Bitmap src, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        if (scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    private void initMarks(JSONArray marks) {
        for (int i = 0; i < marks.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = marks.getJSONObject(i);
                // The id is the number of markers already created, not i. If an earlier element
                // failed before its icons were added, id falls behind i, while the drawn label
                // still uses i+1.
                int id = marker_icons.size();
                // Writes the id into the input object so that it travels inside the serialized
                // info that the click handlers read back.
                jsonObject.put("id", id);
                LatLng latLng = new LatLng(jsonObject.getDouble("latitude"),
                        jsonObject.getDouble("longitude"));

                if (markerType == MARKER_TYPE_MY_LOCATION) {
                    marker_icons.add(id, resourceToBitmap(R.drawable.bdmap_marker_my_location));
                    marker_icons_focus.add(id, resourceToBitmap(R.drawable.bdmap_marker_my_location));
                } else {
                    marker_icons.add(id, drawMarker(R.drawable.bdmap_marker_icon, i));
                    marker_icons_focus.add(id, drawMarkerFocus(R.drawable.bdmap_marker_icon_foucus, i));
                }

                // The normal icon is used until the marker is tapped; the tap handler swaps in the
                // focused icon from the same index.
                BitmapDescriptor mMarker = BitmapDescriptorFactory.fromBitmap(marker_icons.get(id));

                // 添加一个 marker 时，设置地图的中心位置
                MapStatusUpdate st = MapStatusUpdateFactory.newLatLngZoom(latLng, 16f);

                mBaiduMap.animateMapStatus(st);

                OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(mMarker).zIndex(9);
                Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
                this.locationMarkers.add(marker);
                Bundle bundle = new Bundle();

                // Stored as a String; both click handlers cast it back and parse it with
                // JSONObject.
                bundle.putSerializable("info", jsonObject.toString());
                marker.setExtraInfo(bundle);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initMyLocationMarker() {
        // Enables the map's own location layer so the data set in MyLocationListener is drawn.
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开 gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 2000 ms, but the listener stops the client after the first non-null
        // location.
        option.setScanSpan(2000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        // 获取到定位信息

        public void onReceiveLocation(BDLocation location) {

            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Stored for the detail dialog, which receives it when the detail button is pressed.
            currLocation = new LatLng(location.getLatitude(), location.getLongitude());

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mBaiduMap.setMyLocationData(locData);
            // Stopping here limits the client to a single accepted fix per activity.
            mLocClient.stop();
        }
    }

    private void initButtonListener() {
        // 添加监听事件
        LinearLayout closeButton = (LinearLayout) findViewById(R.id.bdmap_show_location_close);
        closeButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                finish();
            }
        });

        ImageView detailButton = (ImageView) findViewById(R.id.bdmap_show_detail_button);
        detailButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Only the upper bound is checked. With no markers, size is 0 and the default id 0
                // returns here; otherwise the untapped default opens the first marker.
                if (focusMarkerId >= locationMarkers.size()) {
                    return;
                }
                Marker mMark = locationMarkers.get(focusMarkerId);
                String info = (String) mMark.getExtraInfo().get("info");

                // The dialog is kept in a field so onDestroy can dismiss it; each press replaces
                // the reference with a new dialog.
                markerDetailDialog =
                        new LocationDetailDialog(ShowLocations.this, R.style.bdmap_detail_dialog_anim_style, info, currLocation);
                markerDetailDialog.show();
            }
        });
    }
}
