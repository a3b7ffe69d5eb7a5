/*
 * Holds one shared manager that fills the application's static liveness action list and then
 * initializes FaceSDKManager with license values from Config. getInstance keeps the context from
 * its first call and ignores the context passed to any later call. Each init call rebuilds the
 * list and initializes the SDK again with that stored context.
 */
package com.galreto.labourer.plugins.face_plugins;

import android.content.Context;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.galreto.labourer.face.ui.Config;
import com.galreto.labourer.main.MainApplication;

public class FacePluginManager {

    private static final String TAG = FacePluginManager.class.getCanonicalName();

    private Context mContext;
    private static FacePluginManager instance;

    private FacePluginManager(Context context) {
        mContext = context;
    }

    /**
     * Only the context from the first call is kept, because later calls return the existing
     * instance.
     */
    public static FacePluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new FacePluginManager(context);
        }
        return instance;
    }

    public void init() {
        // Clearing first means repeated init calls leave exactly seven actions, in the order
        // listed, with no duplicates.
        MainApplication.livenessList.clear();
        MainApplication.livenessList.add(LivenessTypeEnum.Eye);
        MainApplication.livenessList.add(LivenessTypeEnum.Mouth);
        MainApplication.livenessList.add(LivenessTypeEnum.HeadUp);
        MainApplication.livenessList.add(LivenessTypeEnum.HeadDown);
        MainApplication.livenessList.add(LivenessTypeEnum.HeadLeft);
        MainApplication.livenessList.add(LivenessTypeEnum.HeadRight);
        MainApplication.livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
        initLib();
    }

    private void initLib() {
        // Uses the context captured by the first getInstance call, not one supplied to init.
        FaceSDKManager.getInstance().initialize(mContext, Config.licenseID, Config.licenseFileName);
    }

}
