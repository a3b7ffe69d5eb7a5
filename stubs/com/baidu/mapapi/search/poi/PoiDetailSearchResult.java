/** Stand-in for the Baidu map SDK's PoiDetailSearchResult: result of a batch place detail search (never produced here). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
