/*
 * When the SDK reports a finished capture, a successful one is posted on the default EventBus as a
 * FaceEvent tagged DETECT_BACK_SIGN with the base64 images. The screen closes on every outcome, so
 * a failed capture closes without posting anything.
 */
package com.galreto.labourer.face.ui;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.galreto.labourer.plugins.face_plugins.FacePlugin;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 人脸采集页面，采集成功后把图片发给FacePlugin
 */
public class FaceDetectExpActivity extends FaceDetectActivity {

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onDetectCompletion(status, message, base64ImageMap);
        if (status == FaceStatusNewEnum.OK) {
            EventBus.getDefault().post(new FaceEvent(FacePlugin.DETECT_BACK_SIGN, base64ImageMap));
        }
        finish();
    }
}
