/*
 * When the SDK reports a finished liveness check, a successful one is posted on the default
 * EventBus as a FaceEvent tagged LIVE_BACK_SIGN with the base64 images. The screen closes on every
 * outcome, so a failure posts nothing.
 */
package com.galreto.labourer.face.ui;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.galreto.labourer.plugins.face_plugins.FacePlugin;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 活体检测页面，检测成功后把图片发给FacePlugin
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusNewEnum.OK) {
            EventBus.getDefault().post(new FaceEvent(FacePlugin.LIVE_BACK_SIGN, base64ImageMap));
        }
        finish();
    }
}
