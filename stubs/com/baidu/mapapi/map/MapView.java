/**
 * Stand-in for the Baidu map SDK's MapView (the map renderer is not rebuilt): a plain View that owns one BaiduMap
 * holding the map state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The renderer's lifecycle: nothing to resume or pause here. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops every overlay and info window of the map. */
    public void onDestroy() {
        map.clear();
    }
}
