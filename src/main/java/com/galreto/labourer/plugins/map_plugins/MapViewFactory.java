/*
 * Builds one ZQMapView for each platform-view request from Flutter, passing the messenger and the
 * single map view it was constructed with, so every created view wraps that same map view.
 */
package com.galreto.labourer.plugins.map_plugins;

import android.content.Context;

import com.baidu.mapapi.map.MapView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class MapViewFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;
    private MapView mapView;

    public MapViewFactory(MessageCodec<Object> createArgsCodec , BinaryMessenger messenger,MapView mapView) {
        super(createArgsCodec);
        this.messenger = messenger;
        this.mapView = mapView;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // Unchecked cast of the decoded creation arguments; ZQMapView does not read them, so a
        // null argument still yields a view.
        Map<String, Object> params = (Map<String, Object>) args;
        return new ZQMapView(context, messenger, id, params,mapView);
    }
}
