/*
 * Keeps the current user's webapps, sorted by code, in memory. loadWebapps fills the list from the
 * ChannelStore cache. fetchWebapps fills it from the API, saves it to the cache and pushes the
 * expiry 24 hours ahead. The expiry is stored per uid, so a new instance reads it back in the
 * constructor. getWebapps returns a copy of the list, with a fixed "more" tile appended when the
 * grid has fewer than two full rows.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.WebappItem;
import com.telnevio.rainbow.common.network.response.GetWebappResponse;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WebappDataSourceImpl implements WebappDataSource {

    private ArrayList<WebappItem> webapps;
    /**
     * A tile built once per instance with the user's uid, fixed text and an icon; it is added only
     * in getWebapps.
     */
    private WebappItem moreItem;

    private UserSession userManager;
    private ChannelStore cache;
    private ApiClient     api;
    private long           expireTime;

    public WebappDataSourceImpl(Context context) {
        userManager = UserSession.getInstance();
        cache = ChannelStore.getInstance(context);
        api = ApiClient.getInstance();

        webapps = new ArrayList<>();
        // Read from the cache so that freshness survives a new instance.
        expireTime = cache.getStoredTime(userManager.getUid());

        moreItem = new WebappItem();
        moreItem.setUid(userManager.getUid());
        moreItem.setName("更多服务敬请期待...");
        moreItem.setIcon(R.drawable.img_service_more);
    }

    @Override
    public rx.Observable<ArrayList<WebappItem>> loadWebapps() {
        // Each emitted cached list is sorted and becomes the in-memory list.
        return cache.getWebappItemsByUid(userManager.getUid()).map(new MapFunc<ArrayList<WebappItem>, ArrayList<WebappItem>>() {

            @Override
            public ArrayList<WebappItem> call(ArrayList<WebappItem> webapps) {
                // 排序
                WebappDataSourceImpl.this.webapps = sortByCode(webapps);

                return WebappDataSourceImpl.this.webapps;
            }
        });
    }

    @Override
    public boolean isExpired() {
        // Expired once the current time reaches expireTime.
        return System.currentTimeMillis() >= expireTime;
    }

    @Override
    public rx.Observable<GetWebappResponse> fetchWebapps() {
        return api.getWebapp()
                .compose(RxTransformers.<GetWebappResponse>applyIoSchedulers())
                .map(new MapFunc<GetWebappResponse, GetWebappResponse>() {

                    @Override
                    public GetWebappResponse call(GetWebappResponse response) {
                        if (response.isOK()) {
                            // storeWebapps sorts a copy and writes it to the cache. After that,
                            // the response's own list is sorted in place and becomes the in-memory
                            // list.
                            storeWebapps(response.getWebapps());

                            // 排序
                            webapps = sortByCode(response.getWebapps());

                            // 更新有效期
                            expireTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
                            // expireTime was just set to now plus 86,400,000 ms (24 hours); it is
                            // saved under the uid.
                            cache.setStoredTime(userManager.getUid(), expireTime);
                        }
                        return response;
                    }
                });
    }

    @Override
    public ArrayList<WebappItem> getWebapps(int spanCount) {
        // Copied so that adding the tile never changes the stored list.
        ArrayList<WebappItem> result = new ArrayList<>(webapps);
        // With spanCount 4, five apps get the tile (six cells) and eight apps do not.
        if (result.size() < spanCount * 2) {
            result.add(moreItem);
        }
        return result;
    }

    private void storeWebapps(ArrayList<WebappItem> webapps) {
        this.webapps = new ArrayList<>();
        this.webapps.addAll(webapps);

        sortByCode(this.webapps);

        cache.saveWebappItems(userManager.getUid(), this.webapps);
    }

    private ArrayList<WebappItem> sortByCode(ArrayList<WebappItem> source) {
        // Sorts the given list in place in ascending getCode() order and returns that same list,
        // not a copy.
        Collections.sort(source, new Comparator<WebappItem>() {

            @Override
            public int compare(WebappItem left, WebappItem right) {
                return left.getCode().compareTo(right.getCode());
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        });
        return source;
    }
}
