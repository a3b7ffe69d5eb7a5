/*
 * Bridges Flutter to the Baidu trace SDK over the method channel "zq_trace_plugin" and the event
 * channel "zq_trace_plugin_stream". Construction reads the application context and TrackManager,
 * then init builds a static LBSTraceClient plus a Trace from the stored service id and entity
 * name. Dart calls set the service id (which rebuilds both), start or stop the trace service and
 * gathering, change intervals, and set custom attributes. Service and gather calls reply through
 * dealBack from the SDK callback passed with each request. When the SDK asks for track attributes,
 * it gets the static customData map, which is also pushed to the event sink on the main thread.
 */
package com.galreto.labourer.plugins.trace_plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.galreto.labourer.daemon.DaemonHolder;
import com.galreto.labourer.main.MainActivity;
import com.galreto.labourer.main.MainApplication;
import com.galreto.labourer.track.dialog.CommonDialog;
import com.galreto.labourer.track.utils.PermissionUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class TracePlugin  extends Activity implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler{
    /**
     * Each attached instance keeps its own engine's channels, and detaching clears only those.
     */
    private MethodChannel channel;
    private EventChannel eventChannel;
    //方法channel
    private static final String CHANNEL_METHOD_TRACE = "zq_trace_plugin";
    //事件channel
    private static final String CHANNEL_STREAM_TRACE = "zq_trace_plugin_stream";
    private static final String TAG = "TracePlugin";

    /**
     * Application-wide context from MainApplication; the client is built with it.
     */
    private Context mContext = null;

    /**
     * Starting values passed to setInterval; changeGatherAndPackIntervals keeps whichever one Dart
     * does not supply.
     */
    private int packInterval = 30;

    private int gatherInterval = 5;
    /**
     * Static, so every instance reads and replaces the same map.
     */
    private static Map<String, String> customData = new HashMap<>();

    private EventChannel.EventSink mEventSink = null;
    /**
     * Static and reassigned by every init, so each instance uses whichever client was created
     * last, including any instance whose own mTrace came from an earlier init.
     */
    public static LBSTraceClient mClient;

    /**
     * Per-instance trace description, rebuilt by init, which discards any entity name set earlier.
     */
    private Trace mTrace = null;
    private Handler mainHandler;
    private TrackManager trackManager;
    /**
     * Kept so stopService can stop the same foreground service; it is set only after a successful
     * start on this instance.
     */
    Intent serviceForegroundIntent;

    /**
     * MainApplication must already exist. Because init runs here, every new instance replaces the
     * shared static client.
     */
    public TracePlugin() {
        mContext = MainApplication.getInstance().getCustomContext();
        trackManager = TrackManager.getInstance(mContext);
        init();
    }
    //方法调用
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method){
            case "setApiKey":
                setKey((Map<String, Object>) methodCall.arguments,result);
                break;
            case "getPlatformVersion":
                result.success(true);
                break;
            case "startService":
                Log.e(TAG, "startService==============:");
                // The argument must be a plain String, which is used as the entity name.
                startService((String) methodCall.arguments,result);
                break;
            case "stopService":
                Log.e(TAG, "stopService==============:");
                stopService(result);
                break;
            case "startGather":
                Log.e(TAG, "startGather==============:");
                startGather(result);
                break;
            case "stopGather":
                Log.e(TAG, "stopGather==============:");
                stopGather(result);
                break;
            case "setLocationAttribute":
                setLocationAttribute((Map<String, Object>) methodCall.arguments,result);
                break ;
            case "changeGatherAndPackIntervals":
                changeGatherAndPackIntervals((Map<String, Object>) methodCall.arguments,result);
                break;
            case "setCustomData":
                setCustomData((Map) methodCall.arguments,result);
                break;
            default:
                result.notImplemented();
        }
    }
    //取消监听
    @Override
    public void onCancel(Object arguments) {
    }
    //监听
    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Kept so the attribute callback can push customData to Dart.
        this.mEventSink = events;
    }
    public static Map<String, String> getCustomData() {
        return customData;
    }
    //设置自定义属性
    public static void setCustomData(Map map, MethodChannel.Result result) {
        // The map from Dart replaces the static map by reference, without a copy or type check on
        // its entries.
        customData = map;
        result.success(true);
    }
    //设置服务参数
    private void setKey(Map<String, Object> args,MethodChannel.Result result) {
        // The permission prompt appears before the arguments are checked, so it shows even when
        // "serviceId" is missing.
        openPermission();
        // Without "serviceId", false is sent and nothing is reinitialised.
        if(args.containsKey("serviceId")){
            // A Dart int that needs more than 32 bits arrives as Long and fails this cast.
            trackManager.setServiceId((Integer) args.get("serviceId"));
            // The reply goes out before init runs, so Dart sees true while the client and trace
            // are still being rebuilt.
            result.success(true);
            // init reads the service id back from trackManager, so the new Trace carries the value
            // just stored.
            init();
        } else {
            result.success(false);
        }
    }
    //打开系统通知权限
    private void openPermission(){
        // MainActivity's static context is used here, not mContext, because the dialog must be
        // shown from an activity.
        if(!PermissionUtils.isPermissionOpen(MainActivity.mContext)){
            showCommonDialog("友情提示", "该应用需要开启您的通知权限");
        }
    }
    //显示提示对话框
    public void showCommonDialog(String title, String content) {
        CommonDialog dialog = new CommonDialog(MainActivity.mContext);
        dialog.setMessage(content)
                .setTitle(title)
                .setSingle(false)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // The dialog is dismissed first, then the system settings page for this
                        // permission opens.
                        PermissionUtils.openPermissionSetting(MainActivity.mContext);
                    }
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
    }
    // 开启轨迹服务
    private void startService(String entityName, MethodChannel.Result result) {
        System.out.println("开启鹰眼服务3" + entityName);
        // This modifies the current mTrace, so a later setApiKey rebuilds mTrace from trackManager
        // and drops this name.
        mTrace.setEntityName(entityName);
        mClient.startTrace(mTrace, new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {
            }

            @Override
            public void onStartTraceCallback(int code, String msg) {
                Log.e(TAG, "onStartTraceCallback==============:" + code + msg);
                if (code == 0) { // 成功启动轨迹服务
                    // The notification text reaches ServiceNotification through the
                    // "notification_content" extra.
                    serviceForegroundIntent = new Intent(MainApplication.getInstance().getCustomContext(), ServiceNotification.class);
                    serviceForegroundIntent.putExtra("notification_content", "轨迹服务已开启");
                    // 开启守护服务
                    DaemonHolder.startService();
                    // 开启前台服务
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MainApplication.getInstance().getCustomContext().startForegroundService(serviceForegroundIntent);
                    } else {
                        MainApplication.getInstance().getCustomContext().startService(serviceForegroundIntent);
                    }
                }
                // Codes 0 and 10006 both reply true, but the daemon and foreground service are
                // started only for 0.
                dealBack(result, code == 0 || code == 10006);
            }

            @Override
            public void onInitBOSCallback(int i, String s) {

            }

            @Override
            public void onPushCallback(byte problem, PushMessage pushMessage) {

            }

            @Override
            public void onStartGatherCallback(int i, String s) {

            }

            @Override
            public void onStopGatherCallback(int i, String s) {

            }

            @Override
            public void onStopTraceCallback(int i, String s) {

            }
        });
    }

    // 停止轨迹服务
    private void stopService(MethodChannel.Result result) {
        mClient.stopTrace(mTrace, new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {

            }

            @Override
            public void onStartTraceCallback(int i, String s) {

            }

            @Override
            public void onInitBOSCallback(int i, String s) {

            }

            @Override
            public void onPushCallback(byte problem, PushMessage pushMessage) {

            }

            @Override
            public void onStartGatherCallback(int i, String s) {
            }

            @Override
            public void onStopGatherCallback(int i, String s) {

            }

            @Override
            public void onStopTraceCallback(int code, String msg) {
                Log.e(TAG, "onStopTraceCallback==============:" + code + msg);
                // 停止守护服务和前台服务
                DaemonHolder.stopService();
                // The intent is null unless a start with code 0 ran on this instance, and it is
                // cleared so a second stop does nothing more.
                if(serviceForegroundIntent!=null){
                    MainApplication.getInstance().getCustomContext().stopService(serviceForegroundIntent);
                    serviceForegroundIntent = null;
                }

                dealBack(result, code == 0);
            }
        });
    }

    // 开启所有采集
    private void startGather(MethodChannel.Result result) {
        mClient.startGather(new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {

            }

            @Override
            public void onStartTraceCallback(int i, String s) {

            }

            @Override
            public void onInitBOSCallback(int i, String s) {

            }

            @Override
            public void onPushCallback(byte problem, PushMessage pushMessage) {

            }

            @Override
            public void onStartGatherCallback(int code, String msg) {
                Log.e(TAG, "onStartGatherCallback==============:" + code + msg);
                // Both 0 and 12003 count as success.
                if (code == 0 || code == 12003) { // 成功启动采集功能
                    dealBack(result, true);
                } else { // 开启采集失败
                    dealBack(result,false);
                }
            }

            @Override
            public void onStopGatherCallback(int i, String s) {

            }

            @Override
            public void onStopTraceCallback(int i, String s) {
            }
        });
    }

    // 停止所有采集
    private void stopGather(MethodChannel.Result result) {
        mClient.stopGather(new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {

            }

            @Override
            public void onStartTraceCallback(int i, String s) {

            }

            @Override
            public void onInitBOSCallback(int i, String s) {

            }

            @Override
            public void onPushCallback(byte problem, PushMessage pushMessage) {

            }

            @Override
            public void onStartGatherCallback(int i, String s) {

            }

            @Override
            public void onStopGatherCallback(int code, String msg) {
                Log.e(TAG, "onStopGatherCallback==============:" + code + msg);
                if (code == 0) { // 成功停止采集功能
                    dealBack(result, true);
                } else {
                    dealBack(result,false);
                }
            }

            @Override
            public void onStopTraceCallback(int i, String s) {
            }
        });
    }

    // 设置定位属性
    private void setLocationAttribute(Map<String, Object> args, MethodChannel.Result result) {
        // Acknowledges without reading args.
        result.success(true);
    }

    // 设置采集间隔和打包间隔
    private void changeGatherAndPackIntervals(Map<String, Object> args, MethodChannel.Result result) {
        // Each key is optional. {"gatherInterval":10} leaves packInterval at 30 and calls
        // setInterval(10, 30). The cast unboxes an Integer, so any other number type throws
        // ClassCastException.
        if(args.containsKey("gatherInterval")){
            gatherInterval = (int) args.get("gatherInterval");
        }
        if(args.containsKey("packInterval")){
            packInterval = (int) args.get("packInterval");
        }
        mClient.setInterval(gatherInterval,packInterval);
        result.success(true);
    }

    private void init(){
        // Replaces the static client. The listeners are registered again below because the new
        // client has none.
        mClient = new LBSTraceClient(mContext);
        mTrace = new Trace(trackManager.getServiceId(), trackManager.getEntityName());
        // The handler is created once per instance and reused by later init calls.
        if(mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
        initListener();
    }
    /**
     * stringFormat("onStopTraceCallback", 0, "ok") gives "type:onStopTraceCallback, errorNo:0,
     * message:ok " with a trailing space.
     */
    public String stringFormat(String type, int errNo, String msg) {
        return String.format("type:%s, errorNo:%d, message:%s ", type, errNo, msg);
    }

    // 初始化监听器
    private void initListener() {

        // 初始化轨迹服务监听器
        mClient.setOnTraceListener(new OnTraceListener() {

            // 绑定服务回调接口
            @Override
            public void onBindServiceCallback(int errorNo, String message) {
            }

            @Override
            public void onStartTraceCallback(int errorNo, String message) {
                Log.e("TrackManager","鹰眼回调onStartTraceCallback:"+stringFormat("onStartTraceCallback", errorNo, message));
            }

            @Override
            public void onStopTraceCallback(int errorNo, String message) {
                Log.e("TrackManager","鹰眼回调onStopTraceCallback:"+stringFormat("onStopTraceCallback", errorNo, message));
            }

            @Override
            public void onStartGatherCallback(int errorNo, String message) {
                Log.e("TrackManager","鹰眼回调onStartGatherCallback:"+stringFormat("onStartGatherCallback", errorNo, message));
            }

            @Override
            public void onStopGatherCallback(int errorNo, String message) {
                Log.e("TrackManager","鹰眼回调onStopGatherCallback:"+stringFormat("onStopGatherCallback", errorNo, message));
            }

            // 推送回调接口
            @Override
            public void onPushCallback(byte messageType, PushMessage pushMessage) {
                // Only types 0x03 and 0x04 take the second branch. Type 0x01, for example, prints
                // "type:, errorNo:0, message:" followed by the message, and returns.
                if (messageType < 0x03 || messageType > 0x04) {
                    System.out.println("鹰眼回调onPushCallback:"+stringFormat("", 0, pushMessage.getMessage()));
                    return;
                }else{
                    pushMessage.getFenceAlarmPushInfo();
                    // The format text is passed as the type and is inserted literally, %d
                    // included, so type 3 logs "type:onPushCallback, messageType:%d,
                    // messageContent:%s , errorNo:3, message:" followed by the message.
                    Log.e("TrackManager","鹰眼回调onPushCallback:"+stringFormat("onPushCallback, messageType:%d, messageContent:%s ", messageType, pushMessage.getMessage()));
                }
            }

            // 初始化BOS回调接口
            @Override
            public void onInitBOSCallback(int errorNo, String message) {
                Log.e("TrackManager","鹰眼回调onInitBOSCallback:"+stringFormat("onInitBOSCallback", errorNo, message));
            }


        });
        // The listener field is already set when the constructor's init reaches this line, because
        // field initialisers run before the constructor body.
        mClient.setOnCustomAttributeListener(customAttributeListener);
    }

    OnCustomAttributeListener customAttributeListener = new OnCustomAttributeListener() {

        @Override
        public Map<String, String> onTrackAttributeCallback() {
            // The push to Dart is posted for later, so the SDK gets the map before Dart does; both
            // see the same static map.
            setCustomData();
            return getCustomData();
        }

        @Override
        public Map<String, String> onTrackAttributeCallback(long locTime) {
            // The variant that takes a location time supplies no attributes.
            return null;
        }

    };

    private void setCustomData() {
        // With no listener, nothing is pushed, but the caller still returns customData.
        if (this.mEventSink == null) {
            return;
        }
        // An EventSink must be used on the platform thread, so the send is posted to the main
        // looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // customData is read when the task runs, so a map replaced in between is the one
                // sent.
                mEventSink.success(customData);
            }
        });
    }

    //flutter搭载的方式
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // As in the map plugin, a new instance handles both channels. Building it runs init, which
        // replaces the static client again.
        TracePlugin tracePlugin = new TracePlugin();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_METHOD_TRACE);
        channel.setMethodCallHandler(tracePlugin);
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_STREAM_TRACE);
        eventChannel.setStreamHandler(tracePlugin);
    }
    //移除方式
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clears only this instance's two channels, leaving the static client and any running
        // trace untouched.
        channel.setMethodCallHandler(null);
        channel = null;
        eventChannel.setStreamHandler(null);
        eventChannel = null;
    }
    // 统一处理返回值
    private void dealBack(MethodChannel.Result result,boolean code) {
        // With a null result, the outcome is only logged.
        if (result != null)
            result.success(code);
        else Log.e(TAG, "mResult == null");
    }
}
