/**
 * Stand-in for the Baidu face SDK's face capture screen: the licence check fails (the SDK is never
 * initialised), so the screen closes at once and no capture starts.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FaceSDKManager.getInstance().isInitialized()) {
            Log.w("FaceDetectActivity", "face SDK not initialised (licence refused): no capture");
            finish();
        }
    }

    /** Called when a capture completes; subclasses override it. */
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
