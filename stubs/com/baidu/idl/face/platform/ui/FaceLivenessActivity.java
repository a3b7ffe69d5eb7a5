/**
 * Stand-in for the Baidu face SDK's liveness check screen: the licence check fails (the SDK is
 * never initialised), so the screen closes at once and no capture starts.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FaceSDKManager.getInstance().isInitialized()) {
            Log.w("FaceLivenessActivity", "face SDK not initialised (licence refused): no liveness check");
            finish();
        }
    }

    /** Called when a liveness check completes; subclasses override it. */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
