/** Stand-in for the Baidu map SDK's PoiResult: one page of places matching a place search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;
    private final int totalPoiNum;
    private final int currentPageNum;
    private final int totalPageNum;

    PoiResult(ERRORNO error, List<PoiInfo> page, int totalPoiNum, int currentPageNum, int totalPageNum) {
        this.error = error;
        this.allPoi = page;
        this.totalPoiNum = totalPoiNum;
        this.currentPageNum = currentPageNum;
        this.totalPageNum = totalPageNum;
    }

    /** The places of this page. */
    public List<PoiInfo> getAllPoi() {
        return new ArrayList<>(allPoi);
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    /** 0-based. */
    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
