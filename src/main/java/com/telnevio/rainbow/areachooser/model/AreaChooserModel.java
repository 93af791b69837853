/*
 * Contract for the area chooser's state and data: the selected area, the list being shown and the
 * level that list belongs to. It also supplies Rx observables that fetch provinces, the cities of
 * a province code or the counties of a city code. The level numbers 0, 1 and 2 equal AreaLevel's
 * PROVINCE, CITY and COUNTY.
 */
package com.telnevio.rainbow.areachooser.model;

import com.telnevio.rainbow.common.model.AreaItem;
import com.telnevio.rainbow.common.model.SelectedAreaItem;
import com.telnevio.rainbow.common.network.response.GetAreaCityResponse;
import com.telnevio.rainbow.common.network.response.GetAreaCountyResponse;
import com.telnevio.rainbow.common.network.response.GetAreaProvinceResponse;

import java.util.ArrayList;

import rx.Observable;

public interface AreaChooserModel {
    int LEVEL_PROVINCE = 0;
    int LEVEL_CITY = 1;
    int LEVEL_COUNTY = 2;

    void setSelectedArea(SelectedAreaItem selectedAreaItem);
    SelectedAreaItem getSelectedArea();

    void setAreaList(ArrayList<AreaItem> areaList);
    ArrayList<AreaItem> getAreaList();
    AreaItem getAreaByPosition(int position);

    void setAreaLevel(int areaLevel);
    int getAreaLevel();

    Observable<GetAreaProvinceResponse> getProvinces();

    Observable<GetAreaCityResponse> getCities(String provinceCode);

    Observable<GetAreaCountyResponse> getCounties(String cityCode);
}
