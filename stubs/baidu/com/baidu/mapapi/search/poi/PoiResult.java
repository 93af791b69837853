/*
 * Stand-in for the Baidu map SDK: one page of a place search.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private List<PoiInfo> allPoi;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        this.error = error;
        this.allPoi = allPoi;
    }

    /**
     * Null when the search found nothing, as in the SDK.
     */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
