/*
 * Shows a map of locations passed in by the caller, after asking for the fine-location permission.
 * onCreate starts the permission request. A grant leads to loadLocations, which reads the intent
 * extras, gives the locations and coordinate type to a ShowLocationHolder, and passes the holder's
 * result with the zoom scale to the ShowLocationsActivity view delegate. A refusal shows a toast
 * and closes the screen.
 */
package com.telnevio.rainbow.lbs.show.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.ShowLocationHolder;
import android.support.v7.ShowLocationHolderImpl;
import android.support.v7.ShowLocationsActivity;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.model.ShowLocationItem;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

public class ShowLocationActivity extends BaseSwipeActivity<ShowLocationsActivity> {

    private ShowLocationHolder mapHelper;
    private Context context;
    private int scale; // 展示的缩放等级
    /**
     * The intent carries no extras; callers must add "locations" as a JSON array and may add
     * "scale" and "coorType", all of which loadLocations reads.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ShowLocationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 禁用滑动返回
        setEnableSwipe(false);
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        requestPermission();
    }

    @Override
    protected void bindEventListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Class<ShowLocationsActivity> getDelegateClass() {
        return ShowLocationsActivity.class;
    }

    private void requestPermission() {
        // 权限监测
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object t) {
                        // RxPermissions emits one Boolean for the request, true only when the
                        // permission was granted.
                        onPermissionResult((Boolean) t);
                    }

                    public void onPermissionResult(Boolean hasPermission) {
                        if (hasPermission) {
                            // 权限监测成功后，获取定位数据
                            loadLocations();
                        } else {
                            ToastUtil.showToast(ShowLocationActivity.this, R.string.lbs_permission_location_not_required); // 定位权限检查不通过
                            finish();
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object t) {
                        onPermissionError((Throwable) t);
                    }

                    public void onPermissionError(Throwable error) {

                    }
                });
    }

    // 加载定位信息
    private void loadLocations() {
        // context and mapHelper are assigned only here, after the permission is granted, so they
        // stay null when it is refused.
        context = this;
        // The locations below are parsed with a TypeToken so that Gson builds ShowLocationItem
        // elements instead of generic maps; a missing "locations" extra yields null.
        mapHelper = ShowLocationHolderImpl.getInstance(this);

        // 获取传递方传递过来的LBS信息
        ArrayList<ShowLocationItem> locs = new Gson().fromJson(getIntent().getStringExtra("locations"),
                new TypeToken<ArrayList<ShowLocationItem>>(){}.getType());
        // If the caller passes no scale, the zoom level defaults to 18.
        scale = getIntent().getIntExtra("scale", 18);
        // The coorType extra is passed through unchanged and is null if the caller left it out.
        mapHelper.setShowLocations(locs, getIntent().getStringExtra("coorType"));

        // 展示地图
        ((ShowLocationsActivity) viewDelegate).showLocations(mapHelper.getShowLocations(), scale);
    }
}
