/** Stand-in for the Baidu map SDK's PoiResult: one page of places matching a place search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    PoiResult(ERRORNO error, List<PoiInfo> page) {
        this.error = error;
        this.allPoi = page;
    }

    /** The places of this page. */
    public List<PoiInfo> getAllPoi() {
        return new ArrayList<>(allPoi);
    }
}
