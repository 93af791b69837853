/*
 * Contract for an area picker seeded with province, city, district and street defaults, answering
 * through a SubmitCallback.
 */
package android.support.v7;

import android.content.Context;

public interface AreaChooserService extends BaseService {

    void close();
    void chooseArea(Context context, String defaultProvince, String defaultCity, String defaultDistrict, String defaultStreet, SubmitCallback l);

}
