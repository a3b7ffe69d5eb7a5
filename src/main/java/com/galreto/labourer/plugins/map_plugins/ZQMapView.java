/*
 * Wraps a shared map view as a Flutter platform view and listens for commands on a channel named
 * after its view id. The constructor turns on the map's my-location layer in following mode with
 * direction shown. "setCenter" jumps the camera to a coordinate at zoom 15, and
 * "setCenterDirection" feeds a position and heading into the location layer. Both commands take
 * their arguments as JSON text. dispose only detaches the channel handler and leaves the map view
 * untouched.
 */
package com.galreto.labourer.plugins.map_plugins;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQMapView implements PlatformView, MethodChannel.MethodCallHandler{

    // 传递过来的map view
    private MapView mMapView;
    private final MethodChannel mMethodChannel;
    private BaiduMap mMap;

    ZQMapView(Context context, BinaryMessenger messenger, int viewId, Map<String, Object> params,MapView mapView) {
        mMapView = mapView;
        // method channel，用于监听外部调用，viewId可以区分调用的是哪一个通道
        mMethodChannel = new MethodChannel(messenger, "zq_map_view_plugin_" + viewId);
        mMethodChannel.setMethodCallHandler(this);
        // The controller is taken once here; all views built around the same map view share it.
        mMap = mMapView.getMap();
        // The location layer is enabled here so that data passed to setMyLocationData in
        // "setCenterDirection" is drawn.
        mMap.setMyLocationEnabled(true);
        MyLocationConfiguration mLocationConfiguration =
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
        mMap.setMyLocationConfiguration(mLocationConfiguration);
    }

    /**
     * 接受分发进来的信息
     * @param methodCall 布局传递信息
     * @param result 带回信息
     */
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "setApiKey":
                result.success(true);
                break;
                case "setCenter":
                    // The argument is stringified and then parsed as JSON, so Dart must send JSON
                    // text such as {"latitude":39.9,"longitude":116.4}. A null argument throws
                    // here, before parsing.
                    Log.e("Android--setCenter---",methodCall.arguments.toString());
                    double latitude = 0;
                    double longitude = 0;
                    // A parse failure is only printed. Values read before the failure are kept and
                    // the rest stay 0: {"latitude":30} leaves latitude 30 and longitude 0, and the
                    // camera moves to 30,0.
                    try {
                        JSONObject jsonObject = new JSONObject(methodCall.arguments.toString());
                        latitude = jsonObject.getDouble("latitude");
                        longitude = jsonObject.getDouble("longitude");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LatLng setcenter = new LatLng(latitude,longitude);//要移动的点
                    // Zoom is forced to 15 on every call, replacing any zoom the user chose;
                    // setMapStatus applies the change without animation.
                    MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(setcenter).zoom(15f).build());
                    mMap.setMapStatus(mapstatusupdate);//直接到中间
                    // True is returned even when parsing failed.
                    result.success(true);
                    break;
                case "setCenterDirection":
                    // latitude and longitude are the variables declared in the case above, since
                    // the switch shares one scope, so they are reset here.
                    double direction = 0;
                    latitude = 0;
                    longitude = 0;
                    Log.e("Android--setDirection-",methodCall.arguments.toString());
                    // direction is read first, so a missing "direction" key leaves all three
                    // values at 0 even if the coordinates are present.
                    try {
                        JSONObject jsonObject = new JSONObject(methodCall.arguments.toString());
                        direction = jsonObject.getDouble("direction");
                        latitude = jsonObject.getDouble("latitude");
                        longitude = jsonObject.getDouble("longitude");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyLocationData locationData = new MyLocationData.Builder()
                            //此处设置开发者获取到的方向信息，顺时针0-360
                            .direction((float) direction)
                            .latitude(latitude)
                            .longitude(longitude)
                            .build();
                    // This position is drawn by the following-mode layer set up in the
                    // constructor, not by a camera move like in "setCenter".
                    mMap.setMyLocationData(locationData);
                    result.success(true);
                    break;
            // Unknown method names get no reply of any kind, unlike the plugin-level channel,
            // which answers notImplemented.
            default:
                break;
        }
    }

    @Override
    public View getView() {
        // Each ZQMapView returns the same shared map view object.
        return mMapView;
    }

    @Override
    public void dispose() {
        // Only the handler is removed; the map view is not destroyed, because it is supplied from
        // outside.
        mMethodChannel.setMethodCallHandler(null);
    }
}
