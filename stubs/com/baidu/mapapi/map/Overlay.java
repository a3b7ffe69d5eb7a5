/** Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap, removable, with caller data attached. */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    Bundle extraInfo;

    /** Takes this overlay off its map (nothing happens if it is already off). */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
