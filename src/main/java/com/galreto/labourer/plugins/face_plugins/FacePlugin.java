/*
 * Connects the Flutter method channel "zq_face_plugin" to native face capture screens and sends
 * each capture result back to Dart. onAttachedToEngine stores the application context in a static
 * field and installs a new FacePlugin as the call handler. A capture call stores its Result,
 * subscribes that handler to EventBus and starts the face activity as a new task. The activity
 * posts a FaceEvent, and onEvent answers the stored Result with a "bestImage" list of image
 * strings, then unsubscribes.
 */
package com.galreto.labourer.plugins.face_plugins;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galreto.labourer.face.ui.FaceDetectExpActivity;
import com.galreto.labourer.face.ui.FaceEvent;
import com.galreto.labourer.face.ui.FaceLivenessExpActivity;
import com.galreto.labourer.main.MainApplication;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FacePlugin extends FlutterActivity implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private final static String TAG = FacePlugin.class.getCanonicalName();
    /**
     * Kept so onDetachedFromEngine can remove the handler it installed.
     */
    private MethodChannel channel;
    private static final String CHANNEL_METHOD_FACE = "zq_face_plugin";
    /**
     * One reply map reused for every answer and cleared first, so a reply never carries keys from
     * an earlier one.
     */
    public Map<String, Object> result = new LinkedHashMap<>();
    /**
     * Static because the handler is a separate instance created in onAttachedToEngine, and it
     * reads the context that the attaching instance stored here.
     */
    private static Context mContext;
    List<String> backData = new ArrayList<>();


    /**
     * onEvent compares FaceEvent.getType() with these two values to pick how the reply is built.
     */
    public static final String LIVE_BACK_SIGN = "live_data";
    public static final String DETECT_BACK_SIGN = "detect_data";

    /**
     * Static, so only the latest capture call's Result is kept. A later capture call overwrites an
     * earlier one, and the face result goes to the most recent capture caller.
     */
    private static MethodChannel.Result mResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subscribing at the start of each call ensures the handler listens before the face activity
     * posts its event, since onEvent unsubscribes after every event.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        //若尚未注册EventBus，则注册
        initEventBus();
        //接受数据
        switch (call.method) {
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            // The call's arguments are ignored, and true is returned at once.
            case "setApiKey":
                result.success(true);
                break;
            case "startDetection":
                // Kept so onEvent can reply after the face activity finishes; other calls answer
                // at once and leave it alone.
                mResult = result;
                //开始检测
                startDetection();
                break;
            case "startLiveness":
                mResult = result;
                startLiveness();
                //开始活体
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * The isRegistered check avoids registering twice, which EventBus rejects with an exception.
     */
    public void initEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN delivers the event on the Android main thread, where the stored Result is answered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FaceEvent event) {
        switch (event.getType()) {
            case DETECT_BACK_SIGN:
                result.clear();
                backData.clear();
                // For a detect event whose map holds "bestImage0" -> s, the reply becomes
                // {"bestImage": [s]}.
                backData.add(event.getBase64ImageMap().get("bestImage0"));
                result.put("bestImage", backData);
                mResult.success(result);
                break;
            case LIVE_BACK_SIGN:
                result.clear();
                backData.clear();
                // Without an "Eye" entry the reply is {"bestImage": []}.
                if(event.getBase64ImageMap().containsKey("Eye")){
                    backData.add(event.getBase64ImageMap().get("Eye"));
                }
                result.put("bestImage", backData);
                mResult.success(result);
                break;
        }
        // This also runs for event types that match no case, so the next capture call has to
        // register again.
        unregisterEventBus();
    }


    /**
     * 活体方法
     */
    private void startLiveness() {

        Intent intent = new Intent(mContext, FaceLivenessExpActivity.class);
        // NEW_TASK lets the launch succeed even when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 识别方法
     */
    private void startDetection() {

        Intent intent = new Intent(mContext, FaceDetectExpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also unsubscribes when the activity is destroyed, in case no event arrived.
        unregisterEventBus();
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Must run before any capture call, because both launch methods start from this static
        // context.
        mContext = MainApplication.getInstance().getCustomContext();
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_METHOD_FACE);
        // Calls go to this fresh instance, not to the attached one, so only static fields are
        // shared between them.
        channel.setMethodCallHandler(new FacePlugin());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

}
