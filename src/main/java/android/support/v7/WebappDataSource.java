/*
 * Source of webapp items for the current user, with cache loading, remote fetching, an expiry
 * check and grid-ready lists.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.WebappItem;
import com.telnevio.rainbow.common.network.response.GetWebappResponse;

import java.util.ArrayList;

public interface WebappDataSource {

    rx.Observable<ArrayList<WebappItem>> loadWebapps();

    boolean isExpired();

    rx.Observable<GetWebappResponse> fetchWebapps();

    ArrayList<WebappItem> getWebapps(int spanCount);
}
