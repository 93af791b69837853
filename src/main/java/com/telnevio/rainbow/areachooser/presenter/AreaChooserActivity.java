/*
 * Screen for picking an area one level at a time. It reads the current selection and a level from
 * its launch intent, loads that level's list, and shows it, or picks a lone entry directly.
 * Picking a province or a city launches the next level through AreaChooserManager. Picking a
 * county stores its code and name in the selection, sends the selection as a local broadcast and
 * finishes. Each screen registers with AreaChooserManager in onCreate and unregisters in
 * onDestroy, where its Rx subscriptions are also dropped.
 */
package com.telnevio.rainbow.areachooser.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import rx.functions.Action1;
import android.support.v7.AreaChooserManager;
import android.support.v7.AreaChooserView;
import android.support.v7.ChannelStore;
import android.view.WindowManager;

import com.telnevio.rainbow.areachooser.model.AreaChooserModel;
import com.telnevio.rainbow.areachooser.model.AreaChooserModelImpl;
import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.model.AreaItem;
import com.telnevio.rainbow.common.model.SelectedAreaItem;
import com.telnevio.rainbow.common.network.response.GetAreaCityResponse;
import com.telnevio.rainbow.common.network.response.GetAreaCountyResponse;
import com.telnevio.rainbow.common.network.response.GetAreaProvinceResponse;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AreaChooserActivity extends BaseSwipeActivity<AreaChooserView> {

    private AreaChooserModel areaChooserModel;

    /**
     * Collects every load's Subscription so onDestroy can unsubscribe them in one call; once
     * unsubscribed, a CompositeSubscription unsubscribes anything added to it later straight away.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The intent carries no extras, so initAreaData falls back to the province level with null
     * province, city, area and code.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AreaChooserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyFontSizeTheme();//主题需要放在super.onCreate之前
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Paired with AreaChooserManager.getInstance(this).unregister(this) in onDestroy.
        AreaChooserManager.getInstance((Context) this).register(this);

        initAreaData();
    }

    private void applyFontSizeTheme() {
        // Setting values 0 to 4 map to the five font-size styles, from small to extra-extra-large;
        // any other value matches no case and leaves the current theme in place.
        int currentFontSize = ChannelStore.getInstance(this).getSettingValue();
        switch (currentFontSize) {
            case 0:
                setTheme(R.style.font_size_small);
                break;
            case 1:
                setTheme(R.style.font_size_normal);
                break;
            case 2:
                setTheme(R.style.font_size_large);
                break;
            case 3:
                setTheme(R.style.font_size_extra_large);
                break;
            case 4:
                setTheme(R.style.font_size_extra_extra_large);
                break;
        }
    }

    private void initAreaData() {
        // Created here, so every activity instance holds its own list, level and selection.
        areaChooserModel = new AreaChooserModelImpl(this);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, so a first-level chooser starts with a
        // selection whose four strings are all null.
        SelectedAreaItem selectedAreaItem = new SelectedAreaItem();
        selectedAreaItem.setProvince(intent.getStringExtra("province"));
        selectedAreaItem.setCity(intent.getStringExtra("city"));
        selectedAreaItem.setArea(intent.getStringExtra("area"));
        selectedAreaItem.setCode(intent.getStringExtra("area_code"));
        areaChooserModel.setSelectedArea(selectedAreaItem);
        viewDelegate.showSelectedArea(areaChooserModel.getSelectedArea());

        // For example, area_level 1 loads cities for the area_code extra. A level outside 0 to 2
        // matches no case, so no request is made, the list stays empty and the model's level
        // remains 0.
        int areaLevel = intent.getIntExtra("area_level", AreaChooserModel.LEVEL_PROVINCE);
        switch (areaLevel) {
            case AreaChooserModel.LEVEL_PROVINCE:
                loadProvinces();
                break;
            case AreaChooserModel.LEVEL_CITY:
                loadCities(intent.getStringExtra("area_code"));
                break;
            case AreaChooserModel.LEVEL_COUNTY:
                loadCounties(intent.getStringExtra("area_code"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops delivery of any response still pending, so a late reply no longer
        // reaches the view or calls finish.
        subscriptions.unsubscribe();
        AreaChooserManager.getInstance((Context) this).unregister(this);
    }

    @Override
    protected void bindEventListener() {
        AreaAdapter.OnItemClickListener listener = new AreaAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The position indexes the list that the last successful load stored in the model
                // and passed to the view. The level set by the last load call then decides how the
                // item is handled.
                AreaItem areaItem = areaChooserModel.getAreaByPosition(position);
                if (areaChooserModel.getAreaLevel() == AreaChooserModel.LEVEL_PROVINCE) {
                    chooseProvince(areaItem);
                } else if (areaChooserModel.getAreaLevel() == AreaChooserModel.LEVEL_CITY) {
                    chooseCity(areaItem);
                } else if (areaChooserModel.getAreaLevel() == AreaChooserModel.LEVEL_COUNTY) {
                    chooseCounty(areaItem);
                }
                // Runs after every branch. A province or city tap leaves the selection unchanged,
                // while a county tap has already stored the new code and area and called finish
                // through chooseCounty.
                viewDelegate.showSelectedArea(areaChooserModel.getSelectedArea());
            }
        };

        // The adapter is built with no items and handed to the view through setPresenter.
        AreaAdapter areaAdapter = new AreaAdapter(listener);
        viewDelegate.setPresenter(areaAdapter);
    }

    @Override
    protected Class<AreaChooserView> getDelegateClass() {
        return AreaChooserView.class;
    }

    private void loadProvinces() {
        viewDelegate.showLoading(this);
        // Set before subscribing, so the click handler treats every row of this list as a
        // province.
        areaChooserModel.setAreaLevel(AreaChooserModel.LEVEL_PROVINCE);
        Subscription subscription = areaChooserModel.getProvinces().subscribe(
                new Action1<GetAreaProvinceResponse>() {
                    @Override
                    public void call(GetAreaProvinceResponse response) {
                        // Both callbacks call viewDelegate.hideLoading() first, balancing the
                        // viewDelegate.showLoading(this) made before the request.
                        viewDelegate.hideLoading();
                        // errcode 0 means success; any other value shows the response's errmsg,
                        // and the list is left unchanged.
                        if (response.getErrcode() == 0) {
                            ArrayList<AreaItem> provinces = response.getProvinces();
                            // More than one province is shown for picking. Exactly one is picked
                            // at once without any list, which launches its city chooser straight
                            // away. Zero shows the get-area error toast.
                            if (provinces.size() > 1) {
                                areaChooserModel.setAreaList(provinces);
                                viewDelegate.showAreaList(areaChooserModel.getAreaList());
                            } else if (provinces.size() == 1){
                                chooseProvince(provinces.get(0));
                            } else {
                                viewDelegate.toast(getString(R.string.areachooser_get_area_error));
                            }
                        } else {
                            viewDelegate.toast(response.getErrmsg());
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        viewDelegate.hideLoading();
                        // Any Throwable from the chain ends in the same network-error toast, and
                        // the current list stays as it was.
                        viewDelegate.toast(getString(R.string.areachooser_network_error));
                    }
                }
        );
        subscriptions.add(subscription);
    }

    private void loadCities(String provinceCode) {
        viewDelegate.showLoading(this);
        areaChooserModel.setAreaLevel(AreaChooserModel.LEVEL_CITY);
        Subscription subscription = areaChooserModel.getCities(provinceCode).subscribe(
                new Action1<GetAreaCityResponse>() {
                    @Override
                    public void call(GetAreaCityResponse response) {
                        viewDelegate.hideLoading();
                        if (response.getErrcode() == 0) {
                            ArrayList<AreaItem> cities = response.getCities();
                            if (cities.size() > 1) {
                                areaChooserModel.setAreaList(cities);
                                viewDelegate.showAreaList(areaChooserModel.getAreaList());
                            } else if (cities.size() == 1) {
                                // Unlike the single-province branch, this one also finishes the
                                // current screen right after launching the county chooser.
                                chooseCity(cities.get(0));
                                finish();
                            } else {
                                viewDelegate.toast(getString(R.string.areachooser_get_area_error));
                            }
                        } else {
                            viewDelegate.toast(response.getErrmsg());
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        viewDelegate.hideLoading();
                        viewDelegate.toast(getString(R.string.areachooser_network_error));
                    }
                }
        );
        subscriptions.add(subscription);
    }

    private void loadCounties(String cityCode) {
        viewDelegate.showLoading(this);
        areaChooserModel.setAreaLevel(AreaChooserModel.LEVEL_COUNTY);
        Subscription subscription = areaChooserModel.getCounties(cityCode).subscribe(
                new Action1<GetAreaCountyResponse>() {
                    @Override
                    public void call(GetAreaCountyResponse response) {
                        viewDelegate.hideLoading();
                        if (response.getErrcode() == 0) {
                            ArrayList<AreaItem> counties = response.getCounties();
                            if (counties.size() > 1) {
                                areaChooserModel.setAreaList(counties);
                                viewDelegate.showAreaList(areaChooserModel.getAreaList());
                            } else if (counties.size() == 1) {
                                // A single county completes the pick at once: chooseCounty
                                // broadcasts the result and finishes this screen.
                                chooseCounty(counties.get(0));
                            } else {
                                viewDelegate.toast(getString(R.string.areachooser_get_area_error));
                            }
                        } else {
                            viewDelegate.toast(response.getErrmsg());
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        viewDelegate.hideLoading();
                        viewDelegate.toast(getString(R.string.areachooser_network_error));
                    }
                }
        );
        subscriptions.add(subscription);
    }

    private void chooseProvince(AreaItem areaItem) {
        // Passes the province's code, its name as the province, empty city and area strings, and
        // LEVEL_CITY as the next level; this screen stays open.
        AreaChooserManager.getInstance((Context) this).launch(this,
                areaItem.getCode(), areaItem.getName(), "", "",
                AreaChooserModel.LEVEL_CITY);
    }

    private void chooseCity(AreaItem areaItem) {
        // Carries this screen's province name forward along with the city's code and name. The
        // area stays empty and the next level is LEVEL_COUNTY. For example, province P with a
        // tapped city C passes C's code, P, C's name, "" and LEVEL_COUNTY.
        AreaChooserManager.getInstance((Context) this).launch(this,
                areaItem.getCode(), areaChooserModel.getSelectedArea().getProvince(), areaItem.getName(), "",
                AreaChooserModel.LEVEL_COUNTY);
    }

    private void chooseCounty(AreaItem areaItem) {
        // Changes the model's own selection object, in which the province and city already came
        // from this screen's intent, so only the code and area are new.
        SelectedAreaItem selectedAreaItem = areaChooserModel.getSelectedArea();
        selectedAreaItem.setCode(areaItem.getCode());
        selectedAreaItem.setArea(areaItem.getName());
        areaChooserModel.setSelectedArea(selectedAreaItem);
        finishWithResult(selectedAreaItem);
    }

    private void finishWithResult(SelectedAreaItem selectedAreaItem) {
        Intent intent = new Intent();
        // The result is sent as a local broadcast with action area_chooser_result, not through
        // setResult. Its extras use the same four keys that initAreaData reads, so a listener must
        // register with LocalBroadcastManager for that action to get it.
        intent.setAction("area_chooser_result");
        intent.putExtra("province", selectedAreaItem.getProvince());
        intent.putExtra("city", selectedAreaItem.getCity());
        intent.putExtra("area", selectedAreaItem.getArea());
        intent.putExtra("area_code", selectedAreaItem.getCode());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        finish();
    }
}
