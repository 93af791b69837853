/*
 * Keeps the chooser state in plain fields and forwards each area request to the ApiClient
 * instance, composing RxSchedulers.ioToMain() into the returned observable before the caller
 * subscribes. These fetch methods never write their results into areaList; the activity stores a
 * loaded list itself through setAreaList. The list field starts as an empty list, so size and
 * position lookups work before the first load.
 */
package com.telnevio.rainbow.areachooser.model;

import android.content.Context;
import android.support.v7.RxSchedulers;
import rx.functions.Func1;
import android.support.v7.ApiClient;

import com.telnevio.rainbow.common.model.AreaItem;
import com.telnevio.rainbow.common.model.SelectedAreaItem;
import com.telnevio.rainbow.common.network.response.GetAreaCityResponse;
import com.telnevio.rainbow.common.network.response.GetAreaCountyResponse;
import com.telnevio.rainbow.common.network.response.GetAreaProvinceResponse;

import java.util.ArrayList;

import rx.Observable;

public class AreaChooserModelImpl implements AreaChooserModel {

    private SelectedAreaItem selectedAreaItem;
    private ArrayList<AreaItem> areaList;
    /**
     * Defaults to 0, which equals LEVEL_PROVINCE, until setAreaLevel is called.
     */
    private int areaLevel;

    private ApiClient rainbowHttp;

    /**
     * The context argument is not stored; ApiClient.getInstance() supplies the client, so every
     * model uses whatever object that call returns.
     */
    public AreaChooserModelImpl(Context context) {
        areaList = new ArrayList<>();
        rainbowHttp = ApiClient.getInstance();
    }

    @Override
    public void setSelectedArea(SelectedAreaItem selectedAreaItem) {
        this.selectedAreaItem = selectedAreaItem;
    }

    @Override
    public SelectedAreaItem getSelectedArea() {
        return selectedAreaItem;
    }

    @Override
    public void setAreaList(ArrayList<AreaItem> areaList) {
        // Stores the caller's list object itself, so getAreaList and getAreaByPosition read that
        // same list, and later changes to it show through.
        this.areaList = areaList;
    }

    @Override
    public ArrayList<AreaItem> getAreaList() {
        return areaList;
    }

    @Override
    public AreaItem getAreaByPosition(int position) {
        // Throws IndexOutOfBoundsException when position is negative or not below the list size;
        // for example, position 3 on a three-item list throws.
        return areaList.get(position);
    }

    @Override
    public Observable<GetAreaProvinceResponse> getProvinces() {
        // The map step returns each response unchanged, so the stream carries only what RxSchedulers.ioToMain()
        // composes in.
        return rainbowHttp.getAreaProvince()
                .compose(RxSchedulers.<GetAreaProvinceResponse>ioToMain())
                .map(new Func1<GetAreaProvinceResponse, GetAreaProvinceResponse>() {
                    @Override
                    public GetAreaProvinceResponse call(GetAreaProvinceResponse response) {
                        return response;
                    }
                });
    }

    @Override
    public Observable<GetAreaCityResponse> getCities(String provinceCode) {
        // Same chain as getProvinces, with provinceCode passed to getAreaCity to choose which
        // province's cities are requested.
        return rainbowHttp.getAreaCity(provinceCode)
                .compose(RxSchedulers.<GetAreaCityResponse>ioToMain())
                .map(new Func1<GetAreaCityResponse, GetAreaCityResponse>() {
                    @Override
                    public GetAreaCityResponse call(GetAreaCityResponse response) {
                        return response;
                    }
                });
    }

    @Override
    public Observable<GetAreaCountyResponse> getCounties(String cityCode) {
        // Same chain again, with cityCode selecting the city whose counties are requested.
        return rainbowHttp.getAreaCounty(cityCode)
                .compose(RxSchedulers.<GetAreaCountyResponse>ioToMain())
                .map(new Func1<GetAreaCountyResponse, GetAreaCountyResponse>() {
                    @Override
                    public GetAreaCountyResponse call(GetAreaCountyResponse response) {
                        return response;
                    }
                });
    }

    @Override
    public void setAreaLevel(int areaLevel) {
        // No range check: any int is kept, but the activity's click handler only acts on 0, 1 and
        // 2.
        this.areaLevel = areaLevel;
    }

    @Override
    public int getAreaLevel() {
        return areaLevel;
    }
}
