/*
 * Contract for webapp search data: query by keyword, build list items, clear results and report
 * the current keyword.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.WebappItem;

import java.util.ArrayList;

import rx.Observable;

public interface WebappSource {
    Observable<ArrayList<WebappItem>> searchWebapps(String keyword);

    ArrayList<ListItem> buildItems();

    void clear();

    String getKeyword();
}
