/*
 * Keeps the webapp search results for the current keyword and turns them into list items.
 * searchWebapps queries the local ChannelStore for the user and keyword, and its mapped result
 * replaces the held list. buildItems wraps each entry as a type-2 item labelled with the keyword.
 * No paging cursor or server fetch is involved.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.WebappItem;

import java.util.ArrayList;

import rx.Observable;

public class WebappRepository implements WebappSource {
    private ChannelStore store;
    private String userId;

    private String keyword;
    private ArrayList<WebappItem> webapps;

    public WebappRepository(Context context) {
        store = ChannelStore.getInstance(context);
        userId = UserSession.getInstance().getUid();

        keyword = "";
        webapps = new ArrayList<>();
    }

    @Override
    public Observable<ArrayList<WebappItem>> searchWebapps(String keyword) {
        // Changing keyword empties the list at once, so buildItems returns nothing until the new
        // query's result arrives.
        if (!this.keyword.equals(keyword)) {
            webapps = new ArrayList<>();
            this.keyword = keyword;
        }

        return store.getWebappItems(userId, keyword)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return onResult((ArrayList) o);
                    }

                    public ArrayList<WebappItem> onResult(ArrayList<WebappItem> result) {
                        webapps = result;
                        return webapps;
                    }
                });
    }

    @Override
    public ArrayList<ListItem> buildItems() {
        ArrayList<ListItem> items = new ArrayList<>();
        final ArrayList<ListItem> subItems = new ArrayList<>();
        for (WebappItem item : this.webapps) {
            WebappListItem webappListItem = new WebappListItem();
            webappListItem.setType(2);
            webappListItem.setLabel(keyword);
            webappListItem.setWebapp(item);
            subItems.add(webappListItem);
        }
        items.addAll(subItems);
        return items;
    }

    @Override
    public void clear() {
        webapps = new ArrayList<>();
    }

    @Override
    public String getKeyword() {
        return keyword;
    }
}
