/*
 * Stand-in for the Baidu map SDK: result of an address -> point search (the code never asks for
 * one).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
