/*
 * Callback interface that receives either a whole list of adverts or a single advert.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.Advert;

import java.util.ArrayList;

public interface AdvertCallback {

    void onAdverts(ArrayList<Advert> adverts);

    void onAdvert(Advert advert);
}
