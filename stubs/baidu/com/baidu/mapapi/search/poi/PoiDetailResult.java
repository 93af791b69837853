/*
 * Stand-in for the Baidu map SDK: details of one place (the code never asks for them).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
