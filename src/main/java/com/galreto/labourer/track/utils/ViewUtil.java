/*
 * Shows a message as a short toast over the given activity; it keeps no state.
 */
package com.galreto.labourer.track.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * 视图工具
 */
public class ViewUtil {

    public ViewUtil() {
    }

    public void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
