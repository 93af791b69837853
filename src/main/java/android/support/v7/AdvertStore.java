/*
 * Declares how adverts are persisted. Saving, querying and updating return Observables. Deletion
 * and removal come back as Callable tasks that the caller runs itself.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.Advert;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public interface AdvertStore {
    Observable<Boolean> saveAdverts(String host, ArrayList<Advert> adverts);

    Observable<ArrayList<Advert>> queryAdverts(String uid, String host, int type);

    Callable<Void> deleteAdvertsTask(String uid, String host, int type);

    Observable<Boolean> updateAdverts(String uid, ArrayList<Advert> adverts);

    Callable<Boolean> removeAdvertsTask(String chid, ArrayList<String> ids);
}
