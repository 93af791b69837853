/*
 * Shows one ShowLocationItem in a dialog: its image, name, address, description, phone, email and
 * remark, with each empty text view hidden. Tapping the detail link opens the item's detail URL in
 * the in-app browser with forwarding turned off. Two rows launch Baidu Maps through deep links:
 * one marks the place, and one plans a driving route from the current location passed in to the
 * item. When the map app cannot be started, a tip view and a toast tell the user to install it.
 * The current location may be null, and then the route row only shows a toast.
 */
package android.support.v7;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.ShowLocationItem;
import com.telnevio.rainbow.common.util.ToastUtil;

class LocationDetailDialog extends Dialog {
    private Context context;
    private ShowLocationItem item;
    private LBSLocation location;

    /**
     * The context is later cast to Activity to open the in-app browser, so it must be an Activity;
     * location may be null and is checked before routing.
     */
    LocationDetailDialog(Context context, int themeResId, ShowLocationItem item, LBSLocation location) {
        super(context, themeResId);
        this.context = context;
        this.item = item;
        this.location = location;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lbs_dialog_show_locations_detail);
        if (getWindow() != null) {
            // The dialog window may be null here, so the enter and exit animation is set only when
            // it exists.
            getWindow().getAttributes().windowAnimations = R.style.lbs_detail_dialog_anim_style;
        }
        setCancelable(true);

        // Views are looked up by id, so this has to run after setContentView has inflated the
        // layout.
        bindViews();
    }

    private void bindViews() {
        ImageView closeBtn = (ImageView) findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RelativeLayout bdMapAround = (RelativeLayout) findViewById(R.id.btn_bdmap_around);
        bdMapAround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBaiduMapAround();
            }
        });

        RelativeLayout bdMapRoute = (RelativeLayout) findViewById(R.id.btn_bdmap_navigator);
        bdMapRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a current location the route has no origin, so the user gets a failure
                // toast and Maps is not opened.
                if (location != null) {
                    openBaiduMapRoute();
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.lbs_get_current_location_fail));
                }
            }
        });

        TextView detailUrl = (TextView) findViewById(R.id.detail_url);
        detailUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppBrowserFeatures features = new InAppBrowserFeatures();
                features.setEnableForward(false);
                // Reads the URL from the item's detail object at click time and hands the numeric
                // argument 6 to the helper as it stands.
                NavigationHelper.getInstance().openInAppBrowser((Activity) context, item.getDetail().getUrl(), 6, features);
            }
        });

        // With no image URL the avatar view keeps the visibility the layout gives it; loadImage
        // makes it visible only when there is something to load.
        if (!TextUtils.isEmpty(item.getImg())) {
            loadImage((ImageView) findViewById(R.id.avatar), item.getImg());
        }
        setTextOrHide(R.id.name, item.getName());
        setTextOrHide(R.id.adr, item.getAdr());
        setTextOrHide(R.id.detail_desc, item.getDesc());
        setTextOrHide(R.id.detail_tel, item.getDetail().getTel());
        setTextOrHide(R.id.detail_email, item.getDetail().getEmail());
        setTextOrHide(R.id.detail_remark, item.getDetail().getRemark());
    }

    /**
     * Builds a baidumap marker URI from the item's latitude and longitude, its URL-encoded name
     * and address, and the app name as src, with an intent fragment naming the scheme and package;
     * startActivity throws when nothing can handle it, and the catch turns that into the install
     * hint.
     */
    private void openBaiduMapAround() {
        try {
            String urlString = "baidumap://map/marker?location="
                    + item.getLatitude() + "," + item.getLongitude() + "&title="
                    + Uri.encode(item.getName()) + "&content=" + Uri.encode(item.getAdr()) + "&src="
                    + context.getString(R.string.app_name)
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            Intent intent = new Intent();
            intent.setData(Uri.parse(urlString));
            context.startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
            showMapAppMissing();
        }
    }

    private void openBaiduMapRoute() {
        try {
            // The origin is the current location, labelled with a localized "my location" string
            // that is not URL-encoded; the destination is the item, with its name encoded, and the
            // mode is driving.
            String urlString = "baidumap://map/direction?origin=latlng:"
                    + location.getLatitude() + ","
                    + location.getLongitude() + "|name:"
                    + context.getString(R.string.lbs_my_location)
                    + "&destination=latlng:"
                    + item.getLatitude() + ","
                    + item.getLongitude() + "|name:"
                    + Uri.encode(item.getName()) + "&mode=driving"
                    + "&src=" + context.getString(R.string.app_name)
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            Intent intent = new Intent();
            intent.setData(Uri.parse(urlString));
            context.startActivity(intent);

        } catch (Exception e1) {
            e1.printStackTrace();
            showMapAppMissing();
        }
    }

    /**
     * Only ever hides a view and never makes one visible, so a view with content keeps the
     * visibility set in the layout.
     */
    private void setTextOrHide(int viewId, String content) {
        TextView textView = (TextView) findViewById(viewId);
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Glide decodes to a bitmap, caches the original downloaded data on disk (SOURCE), shows the
     * default image while loading and center-crops into the view.
     */
    private void loadImage(ImageView iv, String url) {
        iv.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.lbs_default_img)
                .centerCrop().into(iv);
    }

    /**
     * Reveals the inline tip as well as the toast, so the hint stays on screen after the toast
     * fades.
     */
    private void showMapAppMissing() {
        TextView mapAppTip = (TextView) findViewById(R.id.map_app_tip);
        mapAppTip.setVisibility(View.VISIBLE);

        ToastUtil.showToast(context, context.getString(R.string.lbs_install_baidu_map_app));
    }
}
