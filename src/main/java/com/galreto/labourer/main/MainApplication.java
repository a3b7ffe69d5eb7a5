package com.galreto.labourer.main;

import android.app.Application;
import android.content.Context;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.galreto.labourer.plugins.face_plugins.FacePluginManager;
import com.galreto.labourer.plugins.trace_plugins.TrackManager;
import com.galreto.labourer.track.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Application entry. The instance is kept statically so plugins and utils can reach the
 * application context.
 */
public class MainApplication extends Application {

    private static MainApplication instance;

    // 活体检测动作列表，由FacePluginManager填充
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before BitmapUtil is touched, its static context reads it.
        instance = this;
        BitmapUtil.init();
        FacePluginManager.getInstance(this).init();
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public Context getCustomContext() {
        return getApplicationContext();
    }

    /**
     * 初始化请求公共参数
     */
    public void initRequest(HistoryTrackRequest request) {
        request.setServiceId(TrackManager.getInstance(this).getServiceId());
    }
}
