/*
 * Stand-in for the Baidu map SDK: the outcome shared by all map-search results.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        /** The search found nothing. */
        RESULT_NOT_FOUND,
        /** The search service could not be reached. */
        NETWORK_ERROR,
        /** The SDK was not initialised (SDKInitializer.initialize) before the search. */
        PERMISSION_UNFINISHED
    }

    public ERRORNO error;
}
