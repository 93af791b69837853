/*
 * Stand-in for the Baidu map SDK's place search (a map server, not here): it knows the places in
 * pois.txt beside it (name, tags, BD09LL point, city, address). A nearby search answers with the
 * places within the option's radius of its location whose name, tags or address hold its keyword,
 * nearest first (DistanceUtil), cut into pages of pageCapacity and answered with page pageNum
 * (from 0); when that page is empty the result is RESULT_NOT_FOUND with no places. Results arrive
 * on the main thread, as the SDK's do.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static List<String[]> places;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = search(option);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    private static PoiResult search(final PoiNearbySearchOption option) {
        if (option.location == null) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        List<PoiInfo> found = new ArrayList<>();
        for (String[] f : places()) {
            PoiInfo poi = new PoiInfo();
            poi.name = f[0];
            poi.location = new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
            poi.city = f[4];
            poi.address = f[5];
            boolean named = option.keyword == null || option.keyword.isEmpty()
                    || poi.name.contains(option.keyword) || f[1].contains(option.keyword) || poi.address.contains(option.keyword);
            if (named && DistanceUtil.getDistance(option.location, poi.location) <= option.radius) {
                found.add(poi);
            }
        }
        found.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(option.location, p.location)));
        int from = option.pageNum * option.pageCapacity;
        if (from >= found.size()) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR,
                new ArrayList<>(found.subList(from, Math.min(found.size(), from + option.pageCapacity))));
    }

    /** The lines of pois.txt, split at "|"; lines starting with # are comments. */
    private static synchronized List<String[]> places() {
        if (places == null) {
            List<String[]> read = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PoiSearch.class.getResourceAsStream("pois.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        read.add(line.split("\\|", -1));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("pois.txt", e);
            }
            places = read;
        }
        return places;
    }
}
