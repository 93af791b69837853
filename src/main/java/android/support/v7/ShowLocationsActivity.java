/*
 * A screen that plots a list of ShowLocationItem on a Baidu map, with one marker per item, a
 * header about the item's user and a footer about the selected item. initViews resolves the views
 * and the screen width, and the caller then passes the items to showLocations. That starts a
 * location request, adds the markers, sets the map listeners and shows the first item. The lists
 * items, icons and markers share positions, and selectedIndex points at the highlighted marker, so
 * a tap can restore the old marker's icon before highlighting the new one. Tapping the footer
 * opens the item's URL, or a LocationDetailDialog when the item has none.
 */
package android.support.v7;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.ShowLocationItem;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShowLocationsActivity extends BaseView {

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;

    private RelativeLayout userView;
    private ImageView userAvatar;
    private TextView userName;
    private TextView userDesc;

    private RelativeLayout footer;
    private ImageView locationImage;
    private TextView dateView;
    private TextView nameView;
    private TextView adrView;
    private TextView descView;

    /**
     * Position i matches icons.get(i), markers.get(i) and the index stored on the item and in its
     * marker's extra info.
     */
    private ArrayList<ShowLocationItem> items;
    private ShowLocationItem currentItem;
    /**
     * The normal icon of each marker, kept so that a marker can be restored when the selection
     * moves away.
     */
    private ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    /**
     * Used as the only icon when there is a single item, and as the highlight icon for the tapped
     * marker.
     */
    private BitmapDescriptor myLocationIcon;
    private List<Marker> markers = new ArrayList<>();
    private int zoomLevel;

    /**
     * Width in pixels, read in initViews; marker icon sizes are fractions of it.
     */
    private int screenWidth;
    /**
     * Starts at 0, so the first tap restores marker 0, which still shows its own icon, before
     * highlighting the tapped one.
     */
    private int selectedIndex;

    @Override
    public int getRootLayoutId() {
        return R.layout.lbs_activity_show_locations;
    }

    /**
     * The base-class hooks return null or 0, so this screen has no toolbar, title, navigation icon
     * or options menu through them.
     */
    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public int getNavigationIcon() {
        return 0;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public void initViews() {
        mapView = (MapView) getView(R.id.map_view_show_locations);
        baiduMap = mapView.getMap();

        userView = (RelativeLayout) getView(R.id.user_view);
        userAvatar = (ImageView) getView(R.id.user_avatar);
        userName = (TextView) getView(R.id.user_name);
        userDesc = (TextView) getView(R.id.user_desc);
        footer = (RelativeLayout) getView(R.id.footer);
        dateView = (TextView) getView(R.id.date);
        locationImage = (ImageView) getView(R.id.location_img);
        nameView = (TextView) getView(R.id.name);
        adrView = (TextView) getView(R.id.adr);
        descView = (TextView) getView(R.id.desc);

        // getContext() must return an Activity for this cast; the display's size gives the width
        // used to scale markers.
        WindowManager wm = ((Activity) getContext()).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
    }

    /**
     * Must run after initViews. With an empty list nothing happens: no location request, markers
     * or listeners. The items themselves are changed by addMarkers, which sets their index.
     */
    public void showLocations(ArrayList<ShowLocationItem> items, int zoomLevel) {
        this.items = items;
        this.zoomLevel = zoomLevel;
        if (this.items.size() > 0) {
            initMap();
            showItem(this.items.get(0));
        }
    }

    private void showItem(ShowLocationItem item) {
        // The footer's click listener reads currentItem when it fires, so it always acts on the
        // item shown last.
        currentItem = item;
        showUserInfo();
        showItemInfo();
    }

    private void showUserInfo() {
        // The header appears only when the item's user is not empty; the avatar is loaded only
        // when it has a URL and hidden otherwise.
        if (!currentItem.getUser().isEmpty()) {
            userView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentItem.getUser().getAvatar())) {
                loadRoundAvatar(userAvatar, currentItem.getUser().getAvatar());
            } else {
                userAvatar.setVisibility(View.GONE);
            }
            setTextOrHide(userName, currentItem.getUser().getName());
            setTextOrHide(userDesc, currentItem.getUser().getDesc());
        } else {
            userView.setVisibility(View.GONE);
        }
    }

    private void showItemInfo() {
        // The toolbar title changes only when the item has a title, so an item without one keeps
        // the previous title.
        if (!TextUtils.isEmpty(currentItem.getTitle())) {
            ToolsBar toolsBar = (ToolsBar) getView(R.id.toolbar);
            toolsBar.setTitle(currentItem.getTitle());
        }
        if (!TextUtils.isEmpty(currentItem.getImg())) {
            loadImage(locationImage, currentItem.getImg());
        } else {
            locationImage.setVisibility(View.GONE);
        }

        // A date of 0 stands for none and gives an empty string, which hides the view. Otherwise
        // the millisecond value is shown as year, month and day without padding, then 24-hour
        // time.
        String date = currentItem.getDate() != 0 ? new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault())
                .format(currentItem.getDate()) : "";
        setTextOrHide(dateView, date);
        setTextOrHide(nameView, currentItem.getName());
        setTextOrHide(adrView, currentItem.getAdr());
        setTextOrHide(descView, currentItem.getDesc());
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(currentItem.getUrl())) {
                    InAppBrowserFeatures features = new InAppBrowserFeatures();
                    features.setEnableForward(false);
                    NavigationHelper.getInstance().openInAppBrowser((Activity) getContext(), currentItem.getUrl(), 6, features);
                } else {
                    // The last known location from LocationProvider may be null; the dialog then
                    // refuses to plan a route. The animation style is passed as the dialog theme.
                    LocationDetailDialog dlg = new LocationDetailDialog(getContext(), R.style.lbs_detail_dialog_anim_style, currentItem, LocationProvider.getInstance(getContext()).getLastLocation());
                    dlg.show();
                }
            }
        });
    }

    private void loadRoundAvatar(ImageView iv, String url) {
        iv.setVisibility(View.VISIBLE);
        // Same request as loadImage, but a custom target wraps the bitmap in a circular
        // RoundedBitmapDrawable before setting it, so the avatar shows as a circle.
        Glide.with(getContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.lbs_default_img)
                .centerCrop().into(new com.bumptech.glide.request.target.BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                android.support.v4.graphics.drawable.RoundedBitmapDrawable circularDrawable = android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                circularDrawable.setCircular(true);
                iv.setImageDrawable(circularDrawable);
            }
        });
    }

    private void loadImage(ImageView iv, String url) {
        iv.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.lbs_default_img)
                .centerCrop().into(iv);
    }

    /**
     * Views are reused from item to item, so a view hidden for one item must be made visible again
     * for the next one that has content.
     */
    private void setTextOrHide(TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void initMap() {
        // Turns on the my-location layer so that the fix delivered to locationListener is drawn on
        // the map.
        mapView.showZoomControls(false);
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(getContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests bd09ll coordinates so the fix lines up with the Baidu map; the one-second scan
        // span matters only until the listener stops the client after its first fix.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        // Markers are added before the listeners that use the icons and markers lists.
        addMarkers();
        setMapListeners();
    }

    private void addMarkers() {
        for (int i = 0; i < items.size(); i++) {
            final ShowLocationItem item = items.get(i);
            // The item is given its position, and the same object is written back to its slot.
            item.setIndex(i);
            items.set(i, item);

            // Rebuilt on every pass with the same arguments, so after the loop it holds one icon
            // at 8.5% of the screen width.
            myLocationIcon = LocationUtils.createScaledMarkerIcon(getContext(),
                    screenWidth, 0.085, R.drawable.bdmap_marker_my_location);
            if (items.size() == 1) {
                icons.add(i, myLocationIcon);
            } else {
                // Several items get numbered icons so they can be told apart; a single item gets
                // the my-location icon instead.
                icons.add(i, createNumberedMarkerIcon(R.drawable.bdmap_marker_icon, i));
            }
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(item.getLatLng(),
                    zoomLevel);
            // Runs once per item, so the map is animated toward each item in turn at zoomLevel.
            baiduMap.animateMapStatus(mapStatusUpdate);
            MarkerOptions options = new MarkerOptions().position(item.getLatLng()).icon(icons.get(i)).zIndex(9);
            Marker marker = (Marker) baiduMap.addOverlay(options);
            markers.add(marker);

            // The marker remembers which item it belongs to
            Bundle bundle = new Bundle();
            // Stored as a Serializable Integer and cast back to int in the marker click listener.
            bundle.putSerializable("index", item.getIndex());
            marker.setExtraInfo(bundle);
        }
    }

    private void setMapListeners() {
        // Map taps do nothing, and returning true from onMapPoiClick consumes taps on the map's
        // own points of interest.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return true;
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returns false, leaving the tap unhandled, until addMarkers has filled the lists
                // and built the highlight icon.
                if (icons.size() == 0 || markers.size() == 0 || myLocationIcon == null) {
                    return false;
                }
                // Restore the previously selected marker's own icon before highlighting the new one
                if (selectedIndex >= 0) {
                    markers.get(selectedIndex).setIcon(icons.get(selectedIndex));
                }
                // The index comes from the marker's extra info, so it matches the positions in
                // items, icons and markers.
                selectedIndex = (int) marker.getExtraInfo().get("index");
                showItem(items.get(selectedIndex));

                // Setting the highlight after showItem leaves exactly one marker with the
                // highlight icon.
                marker.setIcon(myLocationIcon);
                return true;
            }
        });
    }

    /**
     * Publishes the first fix to the map's my-location layer with the fix radius as accuracy and a
     * fixed direction of 100, then stops the client, so later fixes are not delivered. Nothing is
     * drawn if the fix is null or the map view is gone.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null || mapView == null)
                return;

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            locationClient.stop();
        }
    };

    private BitmapDescriptor createNumberedMarkerIcon(int resId, int number) {
        InputStream in = getContext().getResources().openRawResource(resId);
        Bitmap markerBitmap;
        try {
            // The copy gives a mutable ARGB_8888 bitmap; the stream is closed in the finally block
            // whatever happens.
            markerBitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }

        // Numbered icons are 7.5% of the screen width, slightly smaller than the highlight icon:
        // for a width of 1000 they are 75 pixels wide, with a text size of 45.
        int width = (int) (screenWidth * 0.075);
        int height = (int) (screenWidth * 0.075 * markerBitmap.getHeight() / markerBitmap.getWidth());
        Bitmap bitmap = Bitmap.createScaledBitmap(markerBitmap, width, height, true);

        // Draw the 1-based number centred on the marker image
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize((float) (width * 0.6));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline that centres the text's height in the icon is scaled by 0.8, which moves
        // the number up toward the top of the marker.
        float textBaseY = (float) ((height - (height - (fontMetrics.bottom - fontMetrics.top)) / 2.0F
                - fontMetrics.bottom) * 0.8);
        canvas.drawText("" + (number + 1), width / 2, textBaseY, textPaint);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        return icon;
    }
}
