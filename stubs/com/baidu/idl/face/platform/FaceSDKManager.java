/**
 * Stand-in for the Baidu face SDK's manager: there is no licence server and no face model here, so
 * every licence is refused and the SDK never becomes initialised.
 */
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

public class FaceSDKManager {
    private static final String TAG = "FaceSDKManager";
    private static FaceSDKManager instance;

    private FaceSDKManager() {
    }

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    /** Always refuses the licence, whatever the key or file. */
    public void initialize(Context context, String licenseID, String licenseFileName) {
        Log.w(TAG, "licence " + licenseFileName + " refused: no licence server or face model in this build");
    }

    /** Always false: "refused" (or not yet asked) is the only state this stand-in can be in. */
    public boolean isInitialized() {
        return false;
    }
}
