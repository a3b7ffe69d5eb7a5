/*
 * Runs the Flutter UI and connects native code to it. onCreate stores the activity in the static
 * mContext before the superclass runs, because the engine and its plugins are set up during that
 * call. configureFlutterEngine adds six plugins and then answers the zq_native_view_plugin
 * channel: three method names each start a native map screen and reply true, and any other name
 * gets notImplemented. openTrackMap carries the Dart argument map to TrackMapActivity as a
 * Serializable extra.
 */
package com.galreto.labourer.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.baidu.mapapi.map.MapView;
import com.galreto.labourer.plugins.face_plugins.FacePlugin;
import com.galreto.labourer.plugins.map_plugins.MapFlutterPlugin;
import com.galreto.labourer.plugins.trace_plugins.TracePlugin;
import com.galreto.labourer.plugins.update_plugins.UpdatePlugins;
import com.galreto.labourer.plugins.virtual_location_plugins.VirtualLocationPlugins;
import com.galreto.labourer.plugins.web_socket_plugins.WebSocketPlugins;
import com.galreto.labourer.project.activity.MapSelectAddressActivity;
import com.galreto.labourer.project.activity.ProjectMapActivity;
import com.galreto.labourer.track.activity.TrackMapActivity;
import com.galreto.labourer.track.utils.SerializableMap;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Hosts the Flutter UI, registers the native plugins and opens the native map screens.
 */
public class MainActivity extends FlutterActivity {

    /**
     * The Dart side must use exactly this name, or none of its calls reach the handler below.
     */
    private static final String CHANNEL_METHOD_NATIVE_VIEW = "zq_native_view_plugin";

    /**
     * Used by plugins that need an Activity context (dialogs, installer, checks).
     */
    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 先于super赋值，super里会注册插件
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new TracePlugin());
        flutterEngine.getPlugins().add(new UpdatePlugins());
        flutterEngine.getPlugins().add(new FacePlugin());
        // The MapView is built with this activity as its context and handed to the map plugin.
        flutterEngine.getPlugins().add(new MapFlutterPlugin(new MapView(this)));
        flutterEngine.getPlugins().add(new VirtualLocationPlugins());
        flutterEngine.getPlugins().add(new WebSocketPlugins());

        // 打开原生页面
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL_METHOD_NATIVE_VIEW)
                .setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                        switch (call.method) {
                            case "openTrackMap":
                                openTrackMap(call.arguments);
                                // true only reports that the start request was made; it does not
                                // wait for the screen to appear.
                                result.success(true);
                                break;
                            case "openProjectMap":
                                startActivity(new Intent(MainActivity.this, ProjectMapActivity.class));
                                result.success(true);
                                break;
                            case "openSelectAddress":
                                startActivity(new Intent(MainActivity.this, MapSelectAddressActivity.class));
                                result.success(true);
                                break;
                            default:
                                // Unknown names, such as openNothing in the tests, get
                                // notImplemented instead of a success.
                                result.notImplemented();
                        }
                    }
                });
    }

    /**
     * The Dart map ({"teams": [...]}) is passed on as a SerializableMap under "map".
     */
    private void openTrackMap(Object arguments) {
        SerializableMap serializableMap = new SerializableMap();
        // arguments must be a Map with String keys, such as {"teams": []}; a null argument yields
        // a SerializableMap holding null.
        serializableMap.setMap((Map<String, Object>) arguments);
        Intent intent = new Intent(this, TrackMapActivity.class);
        // TrackMapActivity must read the extra under this same key, "map".
        intent.putExtra("map", serializableMap);
        startActivity(intent);
    }
}
