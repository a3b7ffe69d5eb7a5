/*
 * Bridges a WsManager websocket client to Dart, with a method channel for commands and an event
 * channel for pushed data. onListen stores the event sink. connect creates the WsManager once and
 * hands it the sink held at that moment. The other commands, apart from getPlatformVersion,
 * forward to that manager and answer with its return value, or false when no manager exists yet.
 * The sink and manager live on the handler object that onAttachedToEngine creates, which serves
 * both channels.
 */
package com.galreto.labourer.plugins.web_socket_plugins;

import android.os.Build;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebSocketPlugins
 */
public class WebSocketPlugins implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    private static final String CHANNEL_METHOD_WEB_SOCKET = "zq_websocket_plugin";
    private static final String CHANNEL_STREAM_WEB_SOCKET = "zq_websocket_plugin_stream";
    private static final String TAG = "WsManager ";

    private MethodChannel channel;
    private EventChannel eventChannel;

    /**
     * Created by the first connect and kept for the life of this handler.
     */
    private WsManager wsManager;

    /**
     * Null until Dart starts listening; onCancel leaves it set.
     */
    private EventChannel.EventSink mEventSink = null;
    /**
     * Plugin registration.
     */

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // Both handlers are a fresh instance. The channels are this instance's and cleared on
        // detach.
        final WebSocketPlugins instance = new WebSocketPlugins();

        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_METHOD_WEB_SOCKET);
        channel.setMethodCallHandler(instance);
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_STREAM_WEB_SOCKET);
        eventChannel.setStreamHandler(instance);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        eventChannel.setStreamHandler(null);
        eventChannel = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        // The sink reaches WsManager only through connect, so listening must start before the
        // first connect for the manager to be given a non-null sink.
        mEventSink = eventSink;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            case "connect":
                connect((Map) call.arguments, result);
                break;
            case "sendMessage":
                sendMessage((Map) call.arguments, result);
                break;
            case "sendData":
                sendData((Map) call.arguments, result);
                break;
            case "startHeartbeat":
                startHeartbeat((Map) call.arguments, result);
                break;
            case "stopHeartbeat":
                stopHeartbeat((Map) call.arguments, result);
                break;
            case "stopAutoReconnect":
                stopAutoReconnect((Map) call.arguments, result);
                break;
            case "startAutoReconnect":
                startAutoReconnect((Map) call.arguments, result);
                break;
            case "reconnect":
                reconnect((Map) call.arguments, result);
                break;
            case "disconnect":
                disconnect((Map) call.arguments, result);
                break;
            case "close":
                close((Map) call.arguments, result);
                break;
            default:
                // Unknown methods answer notImplemented. The command helpers below answer false
                // when no manager exists.
                result.notImplemented();
                break;
        }
    }

    private void close(Map arguments, MethodChannel.Result result) {
        if(wsManager!= null) {
            result.success(wsManager.close());
        } else {
            result.success(false);
        }
    }

    private void disconnect(Map arguments, MethodChannel.Result result) {
        if(wsManager!= null) {
            // 1000 is the websocket normal-closure status code, and the reason is null.
            result.success(wsManager.disConnect(1000,null));
        } else {
            result.success(false);
        }
    }

    private void reconnect(Map arguments, MethodChannel.Result result) {
        if(wsManager!= null) {
            result.success(wsManager.reConnect());
        } else {
            result.success(false);
        }
    }

    private void startAutoReconnect(Map arguments, MethodChannel.Result result) {
        // The interval is read before the manager check, so a missing or non-integer value fails
        // even when no manager exists.
        int interval = (int) arguments.get("interval");
        if(wsManager!= null) {
            result.success(wsManager.startAutoReconnect(interval));
        } else {
            result.success(false);
        }
    }

    private void stopAutoReconnect(Map arguments, MethodChannel.Result result) {
        if(wsManager!= null) {
            result.success(wsManager.stopAutoReConnect());
        } else {
            result.success(false);
        }
    }

    private void startHeartbeat(Map arguments, MethodChannel.Result result) {
        // Both values are read first, so missing keys fail even without a manager. The heartbeat
        // payload is always the fixed text ping.
        int interval = (int)arguments.get("interval");
        int timeout = (int)arguments.get("timeout");
        if(wsManager!= null) {
            result.success(wsManager.startHeartbeat("ping",interval,timeout));
        } else {
            result.success(false);
        }
    }

    private void stopHeartbeat(Map arguments, MethodChannel.Result result) {
        if(wsManager!= null) {
            result.success(wsManager.stopHeartbeat());
        } else {
            result.success(false);
        }
    }

    private void sendMessage(Map arguments, MethodChannel.Result result) {
        // A missing message key gives null, which is passed to send unchanged.
        String message = (String) arguments.get("message");
        if(wsManager!= null) {
           result.success(wsManager.send(message));
        } else {
            result.success(false);
        }
    }

    private void sendData(Map arguments, MethodChannel.Result result) {
        // Expects a List under data; the element types are left for WsManager.sendData to handle.
        List data = (List) arguments.get("data");
        if(wsManager!= null) {
           result.success(wsManager.sendData(data));
        } else {
            result.success(false);
        }
    }

    private void connect(Map arguments, MethodChannel.Result result) {
        // Without a url key the address stays empty, and the address is used only when no manager
        // exists yet.
        String address = "";
        if (arguments.containsKey("url")) {
            address = (String) arguments.get("url");
            Log.e(TAG, address);
        }
        HashMap header = null;
        // Headers must arrive as a HashMap; without the key, null is passed to connect.
        if (arguments.containsKey("headers"))
            header = (HashMap) arguments.get("headers");

        // For example, connecting with url A and then url B reuses the manager built for A, and
        // only the headers from the second call are used.
        if (wsManager == null) {
            wsManager = WsManager.getInstance(address, mEventSink);
        }
        Log.e(TAG, "wsManager");
        result.success(wsManager.connect(header));
    }
}
