/*
 * Shows a dialog with the details of one map marker and hands that marker to the Baidu Maps app.
 * The constructor stores a JSON string for the marker and the user's current location. onCreate
 * inflates the layout, fills each view whose key is present, and wires the close, marker and
 * navigation buttons. Coordinates, name and address go into a BdmapMarker, which the two launch
 * methods read to build bdapp intent URIs. When a launch throws, a tip view and a toast are shown.
 */
package com.telnevio.rainbow.cordova.baidumap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.baidu.mapapi.model.LatLng;
import com.telnevio.rainbow.cordova.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationDetailDialog extends Dialog {

    private static final String TAG = "LocationDetailDialog";

    private Context context;
    private String selectedMarkerInfo;

    private BdmapMarker marker = new BdmapMarker();

    private LatLng currLocation;


    /**
     * selectedMarkerInfo is parsed as a JSON object string; currLocation may be null, which only
     * blocks navigation.
     */
    public LocationDetailDialog(Context context, int themeResId, String selectedMarkerInfo, LatLng currLocation) {
        super(context, themeResId);
        this.context = context;
        this.selectedMarkerInfo = selectedMarkerInfo;
        this.currLocation = currLocation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdmap_show_locations_detail_dialog);
        // initDetails must run after setContentView, since it looks up the detail views in the
        // inflated layout.
        initDialog();
        initDetails(selectedMarkerInfo);
        
        LinearLayout mLayout = (LinearLayout)findViewById(R.id.bdmap_show_location_detail_close);
        mLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal is delayed 100 ms through a Handler bound to the click's thread, the
                // UI thread.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationDetailDialog.this.dismiss();
                    }
                }, 100);
            }
        });

        RelativeLayout markerBtn = (RelativeLayout)findViewById(R.id.marker_btn);
        markerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMapMarker();
            }
        });

        RelativeLayout navigationBtn = (RelativeLayout)findViewById(R.id.navigation_btn);
        navigationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMapNavigation();
            }
        });

    }

    private  void initDialog(){
        // Sets the window's enter and exit animation style and lets back-press cancel the dialog.
        getWindow().getAttributes().windowAnimations = R.style.bdmap_detail_dialog_anim_style;
        setCancelable(true);
    }

    /**
     * Every key is optional. A missing key leaves its view with the layout's text and leaves the
     * marker's latitude, longitude, name or addr at its default of 0 or "". A malformed string, or
     * a value of the wrong type, stops filling at that key and is only logged, so later keys are
     * skipped.
     */
    private void initDetails(String selectedMarkerInfo) {
        try {
            JSONObject markerJSONVal = new JSONObject(selectedMarkerInfo);
            if(markerJSONVal.has("latitude"))
                marker.latitude = markerJSONVal.getDouble("latitude");

            if(markerJSONVal.has("longitude"))
                marker.longitude = markerJSONVal.getDouble("longitude");

            if(markerJSONVal.has("name")){
                marker.name = markerJSONVal.getString("name");
                TextView nameText = (TextView) findViewById(R.id.bdmap_location_details_name);
                nameText.setText(marker.name);
            }

            if(markerJSONVal.has("addr")){
                marker.addr = markerJSONVal.getString("addr");
                TextView addrText = (TextView) findViewById(R.id.bdmap_location_details_addr);
                addrText.setText(marker.addr);
            }

            // tel, email, detailUrl, detail and serviceRating are only displayed, not stored on
            // the marker.
            if(markerJSONVal.has("tel")){
                TextView telText = (TextView) findViewById(R.id.bdmap_location_details_tel);
                telText.setText(markerJSONVal.getString("tel"));
            }
            if(markerJSONVal.has("email")){
                TextView emailText = (TextView) findViewById(R.id.bdmap_location_details_email);
                emailText.setText(markerJSONVal.getString("email"));
            }
            if(markerJSONVal.has("detailUrl")){
                TextView detailUrlText = (TextView) findViewById(R.id.bdmap_location_details_detailurl);
                detailUrlText.setText(markerJSONVal.getString("detailUrl"));
            }
            if(markerJSONVal.has("detail")){
                TextView detailText = (TextView) findViewById(R.id.bdmap_location_details_detail);
                detailText.setText(markerJSONVal.getString("detail"));
            }
            if(markerJSONVal.has("serviceRating")){
                TextView serviceRatingText = (TextView) findViewById(R.id.bdmap_location_details_servicerating);
                serviceRatingText.setText(markerJSONVal.getString("serviceRating"));
            }
            if(markerJSONVal.has("avatar")){
                ImageView avatarImageView = (ImageView) findViewById(R.id.bdmap_location_details_avatar);
                // Picasso shows the placeholder drawable until the avatar URL has loaded.
                Picasso.with(context).load(markerJSONVal.getString("avatar")).placeholder(R.drawable.bdmap_location_details_default_icon).into(avatarImageView);
            }

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void openBaiduMapMarker() {
        // 0 is the unset default from BdmapMarker, so a coordinate equal to 0 is treated as
        // missing.
        if(marker.latitude == 0 || marker.longitude==0){
            Toast.makeText(context, R.string.bdmap_marker_params_error, Toast.LENGTH_SHORT).show();
            return;
        }

        try{

            // Name and address are URL-encoded. Coordinates are appended as Java double text, so
            // 39.9 and 116.4 give location=39.9,116.4.
            String uri = "intent://map/marker?location="+marker.latitude+","+marker.longitude+"&title="+Uri.encode(marker.name)+"&content="+Uri.encode(marker.addr)+"&src="+context.getString(R.string.app_name)+"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            // Intent.getIntent parses the intent: URI into an intent aimed at the Baidu Maps
            // package; if no activity matches, startActivity throws and control lands in the
            // catch.
            Intent intent = Intent.getIntent(uri);
            context.startActivity(intent); //启动调用

        } catch (Exception e) {
            e.printStackTrace();
            showTip();
            Toast.makeText(context, R.string.bdmap_baidu_map_app_empty, Toast.LENGTH_SHORT).show();
        }

    }

 
    /**
     * Needs both a current location and a set marker; each check returns early with its own toast.
     */
    private void openBaiduMapNavigation() {
        if(currLocation == null ) {
            Toast.makeText(context, R.string.bdmap_current_location_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if(marker.latitude == 0 || marker.longitude==0){
            Toast.makeText(context, R.string.bdmap_marker_params_error, Toast.LENGTH_SHORT).show();
            return;
        }

        try{

            // The origin is the current location, labelled with a localized "your location"
            // string. The destination is the marker, labelled with its encoded name, and the mode
            // is fixed to driving.
            String uri = "intent://map/direction?origin=latlng:" + currLocation.latitude + "," + currLocation.longitude + "|name:" + context.getString(R.string.bdmap_your_location)
                    + "&destination=latlng:" + marker.latitude + "," + marker.longitude + "|name:" + Uri.encode(marker.name)
                    + "&mode=driving&src=" + context.getString(R.string.app_name) + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            Intent intent = Intent.getIntent(uri);
            context.startActivity(intent); //启动调用

        } catch (Exception e) {
            e.printStackTrace();
            showTip();
            Toast.makeText(context, R.string.bdmap_baidu_map_app_empty, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reveals the tip view in the layout; nothing in this dialog hides it again.
     */
    private void showTip(){
        TextView tip = (TextView)findViewById(R.id.map_app_tip);
        tip.setVisibility(View.VISIBLE);

    }

    /**
     * Holds the values parsed by initDetails. Its zero and empty defaults are what the launch
     * methods see when keys are absent.
     */
    class BdmapMarker {
        private double latitude = 0;
        private double longitude = 0;
        private String name = "";
        private String addr = "";
    }

}
