/** Stand-in for the Baidu map SDK's PoiIndoorResult: result of an indoor place search (never produced here). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
