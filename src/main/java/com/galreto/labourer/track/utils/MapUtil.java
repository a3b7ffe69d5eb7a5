/*
 * Holds one shared reference to the map of the screen currently using it; init sets it and clear
 * drops it. A screen must call init before setCenter or drawHistoryTrack, because both use
 * baiduMap directly. drawHistoryTrack removes only the overlays it added itself, draws the new
 * track and centres the map on it. onResume and onPause pass the lifecycle on to the held MapView.
 */
package com.galreto.labourer.track.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.model.SortType;
import com.galreto.labourer.R;
import com.galreto.labourer.main.MainApplication;
import com.galreto.labourer.track.model.CurrentLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared holder of the map shown by the current screen, plus history track drawing.
 */
public class MapUtil {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MapUtil instance = new MapUtil();

    public MapView mapView = null;

    public BaiduMap baiduMap = null;

    // 上次绘制的轨迹覆盖物（只清除这些，页面自己画的围栏保留）
    private List<Overlay> trackOverlays = new ArrayList<>();

    private MapUtil() {
    }

    public static MapUtil getInstance() {
        return instance;
    }

    public void init(MapView view) {
        // Re-initialising with the same view keeps the overlay list, so the next draw still
        // removes the previous track.
        if (view != mapView) {
            // Overlays of another map are no longer ours to remove.
            trackOverlays.clear();
        }
        mapView = view;
        baiduMap = view.getMap();
    }

    /**
     * 以当前位置为地图中心（没有位置时不动）
     */
    public void setCenter(MainApplication trackApp) {
        // A position of (0,0) means none is known yet, so the map keeps its current view.
        if (CommonUtil.isZeroPoint(CurrentLocation.latitude, CurrentLocation.longitude)) {
            return;
        }
        LatLng center = new LatLng(CurrentLocation.latitude, CurrentLocation.longitude);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(center).zoom(15f).build()));
    }

    /**
     * 将轨迹坐标对象转换为地图坐标对象
     */
    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        // Copies latitude and longitude unchanged from one type to the other.
        return new LatLng(traceLatLng.latitude, traceLatLng.longitude);
    }

    /**
     * 绘制历史轨迹：一个点画起点，多个点画轨迹线及起终点，并移动地图到轨迹范围中心
     */
    public void drawHistoryTrack(List<LatLng> points, SortType sortType) {
        // Old overlays are removed before the empty check, so passing null or an empty list just
        // clears the last track.
        for (Overlay overlay : trackOverlays) {
            overlay.remove();
        }
        trackOverlays.clear();
        if (points == null || points.size() == 0) {
            return;
        }
        if (points.size() == 1) {
            trackOverlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(BitmapUtil.bmStart)));
        } else {
            Context context = mapView.getContext();
            trackOverlays.add(baiduMap.addOverlay(new PolylineOptions().width(BitmapUtil.dp2px(context, 3))
                    .color(ContextCompat.getColor(context, R.color.track_line)).points(points)));
            // 起点是时间上最早的点
            LatLng first = points.get(0);
            LatLng last = points.get(points.size() - 1);
            // In desc order the newest point comes first, so for [A, B, C] the start marker goes
            // on C and the end marker on A.
            LatLng start = sortType == SortType.desc ? last : first;
            LatLng end = sortType == SortType.desc ? first : last;
            trackOverlays.add(baiduMap.addOverlay(new MarkerOptions().position(start).icon(BitmapUtil.bmStart)));
            trackOverlays.add(baiduMap.addOverlay(new MarkerOptions().position(end).icon(BitmapUtil.bmEnd)));
        }

        // The extremes start inverted so that the first point sets them; latitudes 30.1 and 30.3
        // give a centre latitude of 30.2.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng point : points) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).build()));
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * baiduMap may already be null here (TrackMapActivity.onPause nulls it).
     */
    public void clear() {
        if (baiduMap != null) {
            baiduMap.clear();
        }
        trackOverlays.clear();
        // Dropping the references stops this static singleton from keeping a finished screen's
        // view alive.
        mapView = null;
        baiduMap = null;
    }
}
