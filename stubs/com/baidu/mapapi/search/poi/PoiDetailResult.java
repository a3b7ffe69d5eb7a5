/** Stand-in for the Baidu map SDK's PoiDetailResult: result of a place detail search (never produced here). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
