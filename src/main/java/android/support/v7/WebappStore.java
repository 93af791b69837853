/*
 * Storage contract for per-user webapp lists, where loading, category-filtered loading and saving
 * all deliver results through rx Observables.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.WebappItem;

import java.util.ArrayList;

public interface WebappStore {
    rx.Observable<ArrayList<WebappItem>> loadWebapps(String uid);
    rx.Observable<ArrayList<WebappItem>> loadWebappsByCategory(String uid, String category);
    rx.Observable<Boolean> saveWebapps(String uid, ArrayList<WebappItem> webapps);
}
