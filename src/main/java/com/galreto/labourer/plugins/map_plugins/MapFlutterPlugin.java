/*
 * Exposes a native map to Flutter in two ways: a platform-view factory registered under
 * "zq_map_view_plugin", and a method channel of the same name. On attach, a second instance that
 * shares this instance's map view is built and handles the channel, while the factory hands that
 * same map view to every view it creates. The channel answers "getPlatformVersion" and "setApiKey"
 * and rejects everything else. The stream-handler callbacks have empty bodies, and no event
 * channel is created.
 */
package com.galreto.labourer.plugins.map_plugins;

import android.os.Build;

import com.baidu.mapapi.map.MapView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * zq_map_view_plugin
 */
final public class MapFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler,EventChannel.StreamHandler {
    /**
     * Each attached instance keeps its own engine's channel, and detaching clears only that one.
     */
    private MethodChannel channel;
    //方法channel
    private static final String CHANNEL_METHOD_MAP = "zq_map_view_plugin";
    //事件channel
    private static final String CHANNEL_STREAM_MAP = CHANNEL_METHOD_MAP+"_stream";
    private EventChannel.EventSink mEventSink = null;
    private MapView mapView;
    //flutter搭载的方式
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // Calls on the channel reach this new instance's onMethodCall, not the attached
        // instance's; the two share only the map view reference.
        MapFlutterPlugin viewPlugin = new MapFlutterPlugin(mapView);
        // When Dart creates a platform view of type "zq_map_view_plugin", it gets a ZQMapView
        // built by this factory around the one map view held here.
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory(
                CHANNEL_METHOD_MAP,
                new MapViewFactory(
                        new StandardMessageCodec(),
                        flutterPluginBinding.getBinaryMessenger(),
                        mapView
                )
        );
        // ZQMapView opens its own channels named with this prefix plus "_" and the view id, for
        // example "zq_map_view_plugin_0".
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_METHOD_MAP);
        channel.setMethodCallHandler(viewPlugin);
    }
    //移除方式
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // The handler is cleared before the reference is dropped, so the messenger stops routing
        // calls to the handler instance.
        channel.setMethodCallHandler(null);
        channel = null;
    }
    public MapFlutterPlugin(MapView mapView) {
        this.mapView = mapView;
    }
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A device whose release string is "13" answers "Android 13". "setApiKey" only
        // acknowledges with true and stores nothing.
        switch (call.method){
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            case "setApiKey":
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }
    @Override
    public void onCancel(Object arguments) {
    }
    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {

    }
}
