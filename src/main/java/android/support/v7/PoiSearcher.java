/*
 * Finds points of interest near a coordinate by running Baidu nearby searches with keywords picked
 * at random from a fixed category list, one search at a time. searchNearby records the target,
 * radius, region and callback; doSearch then starts a search and a 7-second timeout. The listener
 * either turns results into LocationItems filtered by distance, or drops an exhausted category and
 * searches again. Errors and timeouts go through handleError, which searches again until the retry
 * count reaches three and then reports. The categories and their page positions stay in the
 * singleton across calls until resetInstance.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telnevio.rainbow.browser.Resources2;
import com.telnevio.rainbow.lbs.select.model.LocationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PoiSearcher {

    private static PoiSearcher instance;

    private String province;
    private String city;

    public interface PoiCallback {

        void onResult(ArrayList<LocationItem> results);

        void onError(String msg);
    }

    /**
     * Shrinks as categories run out; once it is empty, every search reports lbs_no_more_poi until
     * resetInstance.
     */
    private ArrayList<PoiCategory> categories;

    private PoiSearch poiSearch;
    private PoiCallback callback;

    /**
     * True from doSearch until a result, error or timeout is handled; doSearch returns early while
     * it is set.
     */
    private boolean searching = false;

    private int retryCount = 0;

    /**
     * Marks the latest request, so a timer from an earlier search can tell it is stale.
     */
    private long searchStartTime;
    private Timer timer;
    private PoiCategory currentCategory;

    private LatLng lastLatLng;
    private int radius = 0;

    private Context context;

    public static PoiSearcher getInstance(Context context) {

        if (instance == null) {
            instance = new PoiSearcher(context);
        }

        return instance;
    }

    public static void resetInstance() {

        if (instance != null) {
            if (instance.timer != null) {
                instance.timer.cancel();
            }
            // Destroys the search object; the next getInstance builds a new one with the full
            // category list.
            instance.poiSearch.destroy();
        }
        instance = null;
    }

    private PoiSearcher(Context context) {

        // Kept as given; startTimeout casts it to Activity, so the first getInstance call must
        // pass an Activity.
        this.context = context;
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);

        categories = buildCategories();
    }

    public void searchNearby(LatLng target, int radius, String province, String city, PoiCallback callback) {

        this.callback = callback;
        this.province = province;
        this.city = city;

        resetRetry();

        // A radius of 0 becomes 300.
        if (radius == 0) {
            radius = 300;
        }

        lastLatLng = target;
        this.radius = radius;

        // If a search is still in flight, doSearch returns early, and that search's result goes to
        // the new callback and is filtered against the new target and radius.
        doSearch(target, radius);
    }

    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {

            // Any answer resets the retry count, so the limit in handleError counts errors only
            // since the last answer.
            resetRetry();

            if (poiResult != null) {

                if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                    handleResults(poiResult.getAllPoi());
                } else {
                    // 没结果了, 移除当前搜索的类别, 减小下次搜索的随机范围
                    categories.remove(currentCategory);
                    searching = false; // the answer is in, so doSearch may ask the next category
                    if (timer != null) {
                        timer.cancel();
                    }

                    // Tries again at the same place with another random category.
                    if (lastLatLng != null && radius != 0) {
                        doSearch(lastLatLng, radius);
                    } else {
                        handleError(context.getString(Resources2.StringRes.lbs_retry_get_poi_fail));
                    }
                }
            } else {
                // A null result goes through the error path.
                handleError(context.getString(Resources2.StringRes.lbs_get_poi_fail));
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }
    };

    private void doSearch(LatLng target, int radius) {

        // 这里要稍微注意下, 这里可以进行搜索, 是基于两次搜索可能存在间隔,
        // 假如上次的搜索已经返回, 就会把searching置为false
        // 所以这里表示的是, 在没有搜索或者搜索结束的时候可以进行下一次搜索

        if (searching) {
            return;
        }

        //先判断有没有可搜索的内容
        if (categories.size() == 0) {
            if (callback != null) {
                callback.onError(context.getString(Resources2.StringRes.lbs_no_more_poi));
            }

            return;
        }

        // 随机选择一种类别
        currentCategory = pickRandomCategory();

        // Set before the request is issued, so overlapping calls return at the guard above.
        searching = true;

        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.keyword(currentCategory.getKeyword());
        // Results come nearest first, 10 per page, starting at the category's page index.
        nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        nearbySearchOption.location(target);
        nearbySearchOption.radius(radius);
        nearbySearchOption.pageCapacity(10);
        nearbySearchOption.pageNum(currentCategory.getPageIndex());

        poiSearch.searchNearby(nearbySearchOption);
        // Taken after issuing; startTimeout compares it to tell whether this search is still the
        // latest.
        searchStartTime = System.currentTimeMillis();
        startTimeout(searchStartTime);
    }

    private ArrayList<PoiCategory> buildCategories() {

        ArrayList<PoiCategory> categories = new ArrayList<>();

        categories.add(new PoiCategory("美食"));
        categories.add(new PoiCategory("酒店"));
        categories.add(new PoiCategory("购物"));
        categories.add(new PoiCategory("生活服务"));
        categories.add(new PoiCategory("丽人"));
        categories.add(new PoiCategory("旅游景点"));
        categories.add(new PoiCategory("休闲娱乐"));
        categories.add(new PoiCategory("运动健身"));
        categories.add(new PoiCategory("教育培训"));
        categories.add(new PoiCategory("文化传媒"));
        categories.add(new PoiCategory("医疗"));
        categories.add(new PoiCategory("汽车服务"));
        categories.add(new PoiCategory("交通设施"));
        categories.add(new PoiCategory("金融"));
        categories.add(new PoiCategory("房地产"));
        categories.add(new PoiCategory("公司企业"));
        categories.add(new PoiCategory("政府机构"));

        return categories;
    }

    private PoiCategory pickRandomCategory() {

        Random random = new Random();
        // The pick is uniform among the categories that remain; exhausted ones were removed.
        int index = random.nextInt(categories.size());

        return categories.get(index);
    }

    private void handleResults(List<PoiInfo> pois) {

        // The next search with this keyword asks for the following page of 10.
        currentCategory.nextPage();

        searching = false;

        if (timer != null) {
            timer.cancel();
        }

        ArrayList<LocationItem> locationResults = new ArrayList<>();

        for (PoiInfo poiInfo : pois) {

            LocationItem locationItem = new LocationItem();
            locationItem.setName(poiInfo.name);
            locationItem.setAddress(poiInfo.address);
            locationItem.setProvince(province);
            locationItem.setAdr(poiInfo.address);
            locationItem.setLongitude(poiInfo.location.longitude);
            locationItem.setLatitude(poiInfo.location.latitude);

            // Falls back to the city passed to searchNearby when the result has none.
            if (!TextUtils.isEmpty(poiInfo.city)) {
                locationItem.setCity(poiInfo.city);
            } else {
                locationItem.setCity(city);
            }

            // Drops results farther than the radius from the target. For example, with radius 300
            // a result 350 away is excluded.
            if (!isOutOfRadius(locationItem)) {
                locationResults.add(locationItem);
            }
        }

        if (callback != null) {

            if (locationResults.size() > 0) {
                callback.onResult(locationResults);
            } else {
                // When every result falls outside the radius, the error path runs another random
                // search.
                handleError(context.getString(Resources2.StringRes.lbs_retry_get_poi_fail));
            }
        }
    }

    private void handleError(String msg) {

        incrementRetry();

        searching = false;
        if (timer != null) {
            timer.cancel();
        }

        // Counts up from 0, so the third error without an answer in between ends the retries:
        // counts 1 and 2 search again, and 3 reports.
        if (retryCount < 3) {
            doSearch(lastLatLng, radius);
        } else {
            if (callback != null) {
                // Reset before reporting, so the next search starts with a fresh count.
                resetRetry();
                callback.onError(msg);
            }
        }
    }

    private void incrementRetry() {

        retryCount++;
    }

    private void resetRetry() {

        retryCount = 0;
    }

    private boolean isOutOfRadius(LocationItem locationItem) {

        return DistanceUtil.getDistance(lastLatLng, locationItem.getLatLng()) > radius;
    }

    private void startTimeout(final long requestTime) {

        // Each search gets a new Timer; the handlers cancel the current one once an answer
        // arrives.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Checked on the timer thread and again on the UI thread, because an answer may
                // arrive in between. Only a search that is still the latest and still running is
                // failed.
                if (searchStartTime == requestTime && searching) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (searchStartTime == requestTime && searching) {
                                handleError(context.getString(Resources2.StringRes.lbs_poi_network_error));
                            }
                        }
                    });
                }
            }
        }, 7000L);
    }
}
